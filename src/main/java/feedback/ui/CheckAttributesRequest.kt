/*
 * Posts a list of name/value attributes as JSON to the URL built by the given UrlBuilder, and
 * turns the JSON reply into a CheckAttributesResponse. BaseRequest receives the URL and the
 * continuation and calls these body and parse hooks.
 */
package feedback.ui

import feedback.shared.sdk.api.network.entities.CheckAttributesResponse
import kotlinx.coroutines.CancellableContinuation
import org.json.JSONObject

class CheckAttributesRequest(
    private val attributes: List<Pair<String, String>>,
    urlBuilder: UrlBuilder,
    cancelableContinuation: CancellableContinuation<Any>
) :
    BaseRequest(
        urlBuilder.build(),
        cancelableContinuation,
    ) {

    override fun getBody(): ByteArray {
        // The pairs become keys of one JSON object, so a repeated name keeps only its last value.
        return JSONObject().put("attributes", JSONObject().apply {
            attributes.forEach {
                put(it.first, it.second)
            }
        })
            .toString()
            .toByteArray()
    }

    /**
     * Absent or non-boolean values default to false, both for checkAttributes and for each entry
     * under attributes.
     */
    override fun parseResponse(body: String): Any {
        val response = JSONObject(body)
        val memoryCachedHashMap = LinkedHashMap<String, Boolean>()
        response.optJSONObject("attributes")?.let { keys ->
            keys.keys().forEach { key ->
                memoryCachedHashMap[key] = keys.optBoolean(key, false)
            }
        }
        return CheckAttributesResponse(
            checkAttributes = response.optBoolean("checkAttributes", false),
            attributes = memoryCachedHashMap
        )
    }
}
