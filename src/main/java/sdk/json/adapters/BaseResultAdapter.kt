/*
 * Converts BaseResult to and from a two-key JSON object for Gson. serialize writes every value
 * into a JSON array of strings. deserialize needs fieldId but treats a missing values array as
 * empty, so {"fieldId":"a"} becomes a result with no values.
 */
package sdk.json.adapters

import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import feedback.shared.sdk.api.network.entities.BaseResult
import java.lang.reflect.Type

/** A result as {"fieldId": ..., "values": [...]}. */
class BaseResultAdapter : JsonSerializer<BaseResult>, JsonDeserializer<BaseResult> {
    override fun serialize(src: BaseResult, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        JsonObject().apply {
            addProperty("fieldId", src.fieldId)
            add("values", JsonArray().apply { src.values.forEach { add(it) } })
        }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): BaseResult {
        // A non-object element makes asJsonObject throw, and a missing fieldId makes the asString
        // call throw, so such input fails here.
        val obj = json.asJsonObject
        return BaseResult(obj.get("fieldId").asString).apply {
            values = obj.getAsJsonArray("values")?.map { it.asString }?.toTypedArray() ?: emptyArray()
        }
    }
}
