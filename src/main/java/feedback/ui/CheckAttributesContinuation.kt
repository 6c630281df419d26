package feedback.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Suppress("NON_EXPORTABLE_TYPE", "TooGenericExceptionCaught", "InjectDispatcher")
internal suspend fun checkAttributesContinuation(
    validator: StartCampaignValidator,
    attributes: List<Pair<String, String>>,
    onValidated: () -> Unit
) {
    // Any exception from the network call or the result handling is logged as invalid attributes.
    // onValidated does not run in that case.
    try {
        val result = validator.networkApi.checkAttributes(
            validator.campaign.campaignId,
            attributes
        )
        // The result is handled on the main thread.
        withContext(Dispatchers.Main) {
            checkAttributesResultContinuation(
                result,
                onValidated,
                validator
            )
        }
    } catch (error: Exception) {
        validator.logEvents.log(
            LogMessage.CAMPAIGN_START_ATTRIBUTES_NOT_VALID,
            validator.eventName
        )
    }
}
