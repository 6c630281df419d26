/*
 * One Volley request class for every typed endpoint. parseNetworkResponse runs off the main
 * thread. It decodes the bytes in the charset the headers name, or UTF-8 when they name none. It
 * reads them with FeedbackSdk's Gson into clazz and attaches the cache headers. Any failure
 * becomes a ParseError for the error listener. deliverResponse hands the result to the listener,
 * if there is one.
 */
package xyz.network.request

import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import feedback.core.FeedbackSdk
import java.nio.charset.Charset

/**
 * A Volley request whose JSON answer is read into [clazz] with the SDK's Gson; [body], when given,
 * is sent as JSON.
 */
open class TypedRequest<T>(
    method: Int,
    url: String,
    private val clazz: Class<*>,
    private val listener: Response.Listener<T>?,
    errorListener: Response.ErrorListener,
    private val body: String? = null
) : Request<T>(method, url, errorListener) {

    @Suppress("UNCHECKED_CAST")
    override fun parseNetworkResponse(response: NetworkResponse): Response<T> {
        return try {
            val json = String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")))
            Response.success(
                FeedbackSdk.sdkComponent.gson.fromJson(json, clazz) as T,
                HttpHeaderParser.parseCacheHeaders(response)
            )
        } catch (e: Exception) {
            Response.error(ParseError(e))
        }
    }

    override fun deliverResponse(response: T) {
        listener?.onResponse(response)
    }

    override fun getBodyContentType(): String = "application/json; charset=utf-8"

    /**
     * Kotlin's toByteArray encodes as UTF-8, which matches getBodyContentType. With no body,
     * Volley's own getBody is used.
     */
    override fun getBody(): ByteArray? = body?.toByteArray() ?: super.getBody()
}
