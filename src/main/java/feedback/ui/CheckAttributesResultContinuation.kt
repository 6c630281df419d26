/*
 * Calls onValidated only when the response says the attributes passed. Otherwise it logs a failure
 * with the event name: the generic not-valid message when no attributes are returned, or the
 * bad-attributes message carrying the returned list as text.
 */
package feedback.ui

import feedback.shared.sdk.api.network.entities.CheckAttributesResponse

internal fun checkAttributesResultContinuation(
    result: CheckAttributesResponse,
    onValidated: () -> Unit,
    validator: CampaignStartChecker
) {
    if (result.checkAttributes) {
        onValidated.invoke()
    } else {
        // An empty list gives no detail to report.
        if (result.attributes.isEmpty()) {
            // check by attributes error
            validator.logEvents.logEventWithParams(
                LogMessage.CAMPAIGN_START_ATTRIBUTES_NOT_VALID,
                validator.eventName
            )
        } else {
            //data return from check attributes response
            validator.logEvents.logEventWithParams(
                LogMessage.CAMPAIGN_START_BAD_ATTRIBUTES_INFO,
                validator.eventName,
                result.attributes.toString()
            )
        }
    }
}
