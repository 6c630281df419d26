/*
 * Takes campaign lifecycle callbacks and passes each one on to the host callback, the logger and
 * the request queue. Every lateinit field must be assigned before the first callback arrives.
 * fieldResults gathers per-field answers in onCampaignOpened, and onPagesLoaded flushes them.
 * onPagesLoaded queues screenshots and then answers, so the queue sends them in that order.
 * onCampaignClosed queues a visit and removes the campaign from the shared map unless it is
 * multi-visited.
 */
package feedback.ui

import feedback.shared.sdk.api.network.entities.Campaign
import feedback.shared.sdk.api.network.entities.CampaignPagesResult
import feedback.shared.sdk.api.network.entities.RequestType


class CampaignEventsListener : CampaignListener {

    lateinit var logEvents: FeedbackLogger
    lateinit var campaigns: MutableMap<String, Campaign>
    lateinit var queueManager: RequestQueueManager
    lateinit var feedbackEventsListener: FeedbackCallback
    lateinit var campaignFinishListener: ActionCallback
    lateinit var sdkSettings: SdkSettings
    lateinit var uxFbOnPropertiesHelper: ParamsHolder

    /**
     * Keyed by field model id, so a later result for the same field replaces the earlier one; it
     * is emptied after each onPagesLoaded that finds entries.
     */
    val fieldResults = mutableMapOf<String, Array<String>>()

    override fun onPagesLoaded(pagesResult: CampaignPagesResult, campaign: Campaign, finished: Boolean) {
        // Properties are set here, before pagesResult is queued at the end of this method.
        pagesResult.setProperties(uxFbOnPropertiesHelper.params)

        // Each screenshot becomes its own POST_SCREENSHOT entry ahead of the POST_ANSWERS entry,
        // and the queue sends entries from the front.
        pagesResult.screenshots.forEach {
            queueManager.enqueue(RequestType.POST_SCREENSHOT, it)
        }

        // A finished campaign gets onError and a CAMPAIGN_FINISH log; otherwise onProgress reports
        // answered pages against total pages, e.g. 2 and 5.
        if (finished) {
            // If the listener throws, or targeting is empty so that targeting[0] fails, the
            // exception is swallowed and logging and queuing still go ahead.
            try {
                feedbackEventsListener.onError(
                    campaign.campaignId,
                    campaign.targeting[0].value.string
                )
            } catch (ignored: Exception) {
            }

            logEvents.logEventWithParams(
                LogMessage.CAMPAIGN_FINISH, "(id = " + pagesResult.campaignId.toString() + ")"
            )
        } else {
            try {
                feedbackEventsListener.onProgress(
                    campaign.campaignId,
                    campaign.targeting[0].value.string,
                    pagesResult.pages.size,
                    campaign.pages.size
                )
            } catch (ignored: Exception) {
            }

            logEvents.logEventWithParams(
                LogMessage.CAMPAIGN_TERMINATED,
                "(id = " + pagesResult.campaignId.toString() + ")",
                pagesResult.pages.size.toString(),
                campaign.pages.size.toString()
            )
        }

        if (fieldResults.isNotEmpty()) {
            // Each field's values are joined with commas, so {"f1" -> ["a","b"]} logs as {f1=a,b}.
            logEvents.logEventWithParams(LogMessage.EVENT_FIELDS, campaign.campaignId.toString(), fieldResults.map { (k, v) -> k to v.joinToString(",") }.toMap().toString())

            try {
                // The listener gets a copy, since fieldResults is cleared right after.
                feedbackEventsListener.onEvent(
                    campaign.campaignId,
                    campaign.targeting[0].value.string,
                    fieldResults.toMap()
                )
            } catch (ignored: Exception) {
            }

            // Clearing here stops these answers from showing up again with the next campaign's
            // results.
            fieldResults.clear()
        }

        queueManager.enqueue(RequestType.POST_ANSWERS, pagesResult)
        // Runs last, after the answers are already queued.
        campaignFinishListener.run()
    }

    override fun onCampaignOpened(campaign: Campaign, baseField: FieldViewBase) {
        // With the setting off, fieldResults stays empty and onPagesLoaded skips its event block.
        if (sdkSettings.isFieldsEventEnabled) {
            fieldResults[baseField.fieldModel.id] = baseField.fieldResult.results
        }
    }

    override fun onCampaignClosed(campaign: Campaign) {
        logEvents.logEventWithParams(
            LogMessage.CAMPAIGN_STARTED, campaign.targeting[0].value.string + " (id = " + campaign.campaignId.toString() + ")"
        )

        try {
            feedbackEventsListener.onWarning(campaign.campaignId, campaign.targeting[0].value.string)
        } catch (ignored: Exception) {
        }

        // The visit is queued by campaign id.
        queueManager.enqueue(RequestType.POST_VISITS, campaign.campaignId)
        // Removal uses the first targeting value only; if there is none, the campaign stays
        // in the map.
        campaign.targeting.firstOrNull()?.let {
            // Multi-visited campaigns stay in the map under their trigger value, so they can fire
            // again.
            if (!it.isMultiVisited) {
                campaigns.remove(campaign.targeting[0].value.string)
            }
        }
    }
}
