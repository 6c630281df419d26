/*
 * Sends the current campaign's id and the given attributes to the network API. It then hands the
 * response to checkAttributesResultContinuation on the main dispatcher. Any Exception from the
 * request or from that handler is logged as invalid attributes, with the event name, and
 * onValidated is not called.
 */
package feedback.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Suppress("NON_EXPORTABLE_TYPE", "TooGenericExceptionCaught", "InjectDispatcher")
internal suspend fun checkAttributesContinuation(
    validator: CampaignStartChecker,
    attributes: List<Pair<String, String>>,
    onValidated: () -> Unit
) {
    try {
        val result = validator.networkApi.checkAttributes(
            validator.currentCampaign.campaignId,
            attributes
        )
        // The result handler may run onValidated, so it is moved to the main thread.
        withContext(Dispatchers.Main) {
            checkAttributesResultContinuation(
                result,
                onValidated,
                validator
            )
        }
    } catch (error: Exception) {
        validator.logEvents.logEventWithParams(
            LogMessage.CAMPAIGN_START_ATTRIBUTES_NOT_VALID,
            validator.eventName
        )
    }
}
