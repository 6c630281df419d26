/*
 * Drains a persistent request queue (dbApi) from a one-second timer, sending at most one request
 * at a time. A tick is let through only when the queue is non-empty, no retry delay is pending and
 * no request is running. The front entry's type then picks the network call and the handling of
 * its response, and the entry is removed only after success or a final failure. retryCount,
 * retryTimeLeft and requestInFlight carry retry state between ticks. The campaigns map, shared
 * with the events listener, is filled from campaign responses.
 */
package feedback.ui

import com.android.volley.VolleyError
import io.reactivex.Observable
import io.reactivex.Single
import feedback.shared.sdk.api.network.entities.Campaign
import feedback.shared.sdk.api.network.entities.CampaignPagesResult
import feedback.shared.sdk.api.network.entities.GetCampaignsResponse
import feedback.shared.sdk.api.network.entities.PostCampaignAnswersResponse
import feedback.shared.sdk.api.network.entities.PostScreenshotResponse
import feedback.shared.sdk.api.network.entities.PostVisitsResponse
import feedback.shared.sdk.api.network.entities.QueueData
import feedback.shared.sdk.api.network.entities.RequestType
import feedback.shared.sdk.api.network.entities.ScreenshotResult
import feedback.shared.sdk.api.network.entities.TargetingType
import feedback.core.FeedbackSdk
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class RequestQueueManager(
    val networkApi: NetworkApi,
    val logEvents: FeedbackLogger,
    val settings: SdkSettings,
    val dbApi: FeedbackCacheHelper,
    val feedbackEventsListener: FeedbackCallback,
    val campaigns: MutableMap<String, Campaign>
) {
    /**
     * -1 means the front entry has not failed yet. With settings.retryCount 3, failures move it
     * 3→2→1→0, and the fourth failure drops the entry.
     */
    val retryCount = AtomicInteger(-1)
    /**
     * Counts remaining delay in ticks. A timeout of 5 skips five ticks, each lowering it by one,
     * before the next attempt.
     */
    val retryTimeLeft = AtomicInteger(0)
    /**
     * Set when a tick is admitted, and cleared on success or on any error.
     */
    val requestInFlight = AtomicBoolean(false)

    init {
        // The chain starts running on the io scheduler as soon as the object is built.
        io.reactivex.disposables.CompositeDisposable().add(
            Observable.interval(1000L, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap {
                    // Pass the tick on only when a request is queued, no retry delay is pending
                    // and no other request is running; otherwise count down the retry delay.
                    if (!dbApi.isEmpty &&
                        retryTimeLeft.compareAndSet(0, 0) &&
                        requestInFlight.compareAndSet(false, true)
                    ) {
                        Observable.just(it)
                    } else {
                        // Each blocked tick with a delay pending lowers the delay by one and logs
                        // what remains.
                        if (retryTimeLeft.get() != 0) {
                            logEvents.logEventWithParams(
                                LogMessage.RETRY_TIME, retryTimeLeft.decrementAndGet().toString()
                            )
                        }
                        Observable.empty()
                    }
                }
                .flatMapSingle {
                    // The front entry is only read, not removed, so it stays queued until it
                    // succeeds or is dropped.
                    val data = dbApi.peekFirst()
                    when (data?.requestType) {
                        RequestType.GET_CAMPAIGNS -> networkApi.getCampaigns()
                        // The stored payload is turned back into the campaign id.
                        RequestType.POST_VISITS -> networkApi.postVisit(
                            data?.data?.toInt()
                                ?: throw NullPointerException("null cannot be cast to non-null type kotlin.Int")
                        )
                        // The stored payload is deserialized with the SDK's Gson.
                        RequestType.POST_ANSWERS -> networkApi.postAnswers(
                            FeedbackSdk.sdkComponent.gson.fromJson(
                                data?.data, CampaignPagesResult::class.java
                            )
                        )
                        RequestType.POST_SCREENSHOT -> networkApi.postScreenshot(
                            FeedbackSdk.sdkComponent.gson.fromJson(
                                data?.data, ScreenshotResult::class.java
                            )
                        )
                        else -> Single.never()
                    }
                }
                .doOnError {
                    logEvents.logException(it)
                    requestInFlight.set(false)
                    // Only the first failure of an entry loads the configured count.
                    retryCount.compareAndSet(-1, settings.retryCount)
                    // Drop the request once retries are used up or the server rejects it for good.
                    if (retryCount.compareAndSet(0, -1) || (it is VolleyError &&
                            (it.networkResponse?.statusCode == 410 || it.networkResponse?.statusCode == 413))
                    ) {
                        // The next entry starts with a fresh count.
                        retryCount.set(-1)
                        // Removing the entry lets the next one be tried; status 410 or 413 drops
                        // it at once, whatever retries are left.
                        dbApi.removeFirst()
                        logEvents.logEvent(LogMessage.DEQUEUE_ON_ERROR)
                    } else {
                        // The retry waits settings.retryTimeout ticks.
                        retryTimeLeft.set(settings.retryTimeout)
                        // Logs the count before the decrement, e.g. 3 when it drops from 3 to 2.
                        logEvents.logEventWithParams(LogMessage.RETRY_COUNT, (retryCount.decrementAndGet() + 1).toString())
                        logEvents.logEventWithParams(LogMessage.RETRY_TIME, settings.retryTimeout.toString())
                    }
                }
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnNext {
                    // The front entry is still the one that was sent, since removal waits until
                    // doAfterNext.
                    when (dbApi.peekFirst()?.requestType) {
                        RequestType.GET_CAMPAIGNS -> {
                            // Each branch casts the response to the type that matches the request.
                            it as GetCampaignsResponse
                            logEvents.logEventWithParams(
                                LogMessage.CAMPAIGNS_LOADED, it.campaigns.size.toString()
                            )
                            // Only TRIGGER targetings are registered, keyed by their value.
                            // Existing keys are not replaced, and a campaign with two triggers is
                            // stored under both keys.
                            it.campaigns.forEach { campaign ->
                                campaign.targeting.forEach { targeting ->
                                    if (targeting.type == TargetingType.TRIGGER &&
                                        !campaigns.containsKey(targeting.value.string)
                                    ) {
                                        logEvents.logEventWithParams(
                                            LogMessage.CAMPAIGN_NAME, targeting.value.string + " (id = " + campaign.campaignId + ")"
                                        )
                                        campaigns[targeting.value.string] = campaign
                                    }
                                }
                            }
                            // When the server sends an interval, it becomes the start delay.
                            it.showCampaignsInterval?.let { settings.setStartDelay(it.toInt()) }
                            // Ready is signalled whenever the map holds any campaign, including
                            // ones kept from earlier loads.
                            if (campaigns.isNotEmpty()) {
                                logEvents.logEvent(LogMessage.READY)
                                // Listener exceptions are swallowed so that a failing callback
                                // does not stop queue processing.
                                // onClose is the ready callback: EventsListenerAdapter passes it
                                // on to the host as uxFbOnReady.
                                try {
                                    feedbackEventsListener.onClose()
                                } catch (ignored: Exception) {
                                }
                            }
                        }
                        RequestType.POST_VISITS -> {
                            // Responses of the other types are only logged.
                            it as PostVisitsResponse
                            logEvents.logEventWithParams(LogMessage.EVENT_START, it.message)
                        }
                        RequestType.POST_ANSWERS -> {
                            it as PostCampaignAnswersResponse
                            logEvents.logEventWithParams(LogMessage.EVENT_DONE, it.data.message)
                        }
                        RequestType.POST_SCREENSHOT -> {
                            it as PostScreenshotResponse
                            logEvents.logEventWithParams(LogMessage.EVENT_SCREENSHOT, it.status)
                        }
                        else -> {
                        }
                    }
                }
                .doOnError { requestInFlight.set(false) }
                .retry()
                .doAfterNext {
                    // Success removes the entry, frees the queue for the next tick and resets the
                    // retry count so the next entry starts fresh.
                    dbApi.removeFirst()
                    requestInFlight.set(false)
                    retryCount.set(-1)
                }
                .subscribe()
        )
    }

    /**
     * Other types are always saved.
     */
    fun enqueue(requestType: RequestType, obj: Any?) {
        // A GET_CAMPAIGNS request is skipped only when the last queued entry is also
        // GET_CAMPAIGNS, so back-to-back refreshes collapse into one while an earlier one deeper
        // in the queue does not block a new one.
        if (requestType == RequestType.GET_CAMPAIGNS && dbApi.peekLast()?.requestType == requestType) return
        dbApi.saveRequest(QueueData.from(requestType, obj))
    }
}
