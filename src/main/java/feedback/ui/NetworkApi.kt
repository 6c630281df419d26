/*
 * Sends the survey server's requests through one lazily started Volley queue. Results come back
 * either as RxJava Singles or from suspend functions. Every request goes through send, which sets
 * the timeout and enqueues it. The POST helpers build a JSON body and a typed request from a URL
 * that requestFactory produces. Single-based calls send nothing until subscribed, and they send
 * again on each subscription. The lateinit fields must all be set before the first call, because
 * send reads settings and the queue reads context.
 */
package feedback.ui

import android.content.Context
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.BasicNetwork
import com.android.volley.toolbox.DiskBasedCache
import com.android.volley.toolbox.HurlStack
import feedback.core.FeedbackSdk
import feedback.shared.sdk.api.network.entities.CampaignPagesResult
import feedback.shared.sdk.api.network.entities.CheckAttributesResponse
import feedback.shared.sdk.api.network.entities.GetCampaignsResponse
import feedback.shared.sdk.api.network.entities.PostCampaignAnswersResponse
import feedback.shared.sdk.api.network.entities.PostScreenshotResponse
import feedback.shared.sdk.api.network.entities.PostVisitsResponse
import feedback.shared.sdk.api.network.entities.ScreenshotResult
import feedback.shared.sdk.api.network.entities.Toggles
import io.reactivex.Single
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject
import xyz.network.request.TypedRequest

/**
 * The survey server's API over Volley. The fields are set by NetworkApiFactory before first use.
 */
class NetworkApi {
    lateinit var requestFactory: RequestFactory
    lateinit var settings: SdkSettings
    lateinit var context: Context

    /**
     * Created on the first send and reused after that; the disk cache lives in a "feedback" folder
     * under the app cache directory, and start() launches the queue's dispatch threads.
     */
    private val queue: RequestQueue by lazy {
        RequestQueue(DiskBasedCache(File(context.cacheDir, "feedback")), BasicNetwork(HurlStack())).also { it.start() }
    }

    private fun <T> send(request: Request<T>): Request<T> {
        // Settings hold the timeout in seconds and Volley takes milliseconds, with zero retries: a
        // socketTimeout of 15 gives one attempt of 15000 ms.
        request.retryPolicy = DefaultRetryPolicy(settings.socketTimeout * 1000, 0, 1f)
        return queue.add(request)
    }

    /**
     * The Volley response or error becomes the Single's one value or error.
     */
    private fun <T : Any> post(endpoint: ApiEndpoint, clazz: Class<T>, body: String): Single<T> = Single.create { emitter ->
        send(TypedRequest<T>(Request.Method.POST, requestFactory.create(endpoint).build(), clazz,
            Response.Listener { emitter.onSuccess(it) }, Response.ErrorListener { emitter.onError(it) }, body))
    }

    fun getCampaigns(): Single<GetCampaignsResponse> = Single.create { emitter ->
        send(CampaignRequest<GetCampaignsResponse>(requestFactory.create(ApiEndpoint.GET_CAMPAIGNS),
            Response.Listener { emitter.onSuccess(it) }, Response.ErrorListener { emitter.onError(it) }))
    }

    fun postVisit(campaignId: Int): Single<PostVisitsResponse> =
        post(ApiEndpoint.POST_VISITS, PostVisitsResponse::class.java, JSONObject().put("campaignId", campaignId).toString())

    fun postAnswers(result: CampaignPagesResult): Single<PostCampaignAnswersResponse> =
        post(ApiEndpoint.POST_ANSWERS, PostCampaignAnswersResponse::class.java, FeedbackSdk.sdkComponent.gson.toJson(result))

    fun postScreenshot(result: ScreenshotResult): Single<PostScreenshotResponse> =
        post(ApiEndpoint.POST_SCREENSHOTS, PostScreenshotResponse::class.java, FeedbackSdk.sdkComponent.gson.toJson(result))

    suspend fun getToggles(): Toggles = suspendCancellableCoroutine { continuation ->
        val request = send(TypedRequest<Toggles>(Request.Method.GET, requestFactory.create(ApiEndpoint.GET_TOGGLES).build(),
            Toggles::class.java, Response.Listener { continuation.resume(it) },
            Response.ErrorListener { if (continuation.isActive) continuation.resumeWithException(it) }))
        // Cancelling the coroutine also cancels the queued Volley request, so its response is not
        // delivered.
        continuation.invokeOnCancellation { request.cancel() }
    }

    suspend fun checkAttributes(campaignId: Int, attributes: List<Pair<String, String>>): CheckAttributesResponse {
        // The campaign id is put on the URL builder before the request is made from it.
        val urlBuilder = requestFactory.create(ApiEndpoint.CHECK_ATTRIBUTES).also { it.campaignId = campaignId }
        // The continuation is typed Any and the result is cast afterwards, so a resume with any
        // other type throws ClassCastException.
        return suspendCancellableCoroutine<Any> { continuation ->
            val request = send(CheckAttributesRequest(attributes, urlBuilder, continuation))
            continuation.invokeOnCancellation { request.cancel() }
        } as CheckAttributesResponse
    }
}
