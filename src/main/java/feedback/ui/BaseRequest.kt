/*
 * Bridges a Volley POST request to a suspended coroutine. Volley decodes the body and passes it to
 * the subclass's parseResponse. The parsed value, or the error, then resumes the waiting
 * continuation.
 */
package feedback.ui

import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation

/**
 * A Volley POST request that resumes [continuation] with the parsed answer, or with the error.
 */
abstract class BaseRequest(
    url: String,
    private val continuation: CancellableContinuation<Any>
) : Request<Any>(Method.POST, url, Response.ErrorListener { if (continuation.isActive) continuation.resumeWithException(it) }) {

    abstract fun parseResponse(body: String): Any

    override fun parseNetworkResponse(response: NetworkResponse): Response<Any> {
        return try {
            // The body is always decoded as UTF-8. Any exception from parseResponse becomes a
            // ParseError, which Volley hands to the error listener. No cache entry is given.
            Response.success(parseResponse(String(response.data, Charsets.UTF_8)), null)
        } catch (e: Exception) {
            Response.error(ParseError(e))
        }
    }

    override fun deliverResponse(response: Any) {
        // The isActive check skips a continuation that has already been cancelled or completed.
        if (continuation.isActive) continuation.resume(response)
    }

    override fun getBodyContentType(): String = "application/json; charset=utf-8"
}
