/*
 * Decides at start-up whether campaigns are loaded: it fetches the feature toggles, logs one of
 * three outcomes and enqueues a GET_CAMPAIGNS request unless the toggle status blocks the device.
 */
package feedback.ui

import feedback.shared.sdk.api.network.entities.RequestType

suspend fun checkToggles(toggleManager: ToggleManager) {
    try {
        // Any exception from fetching the toggles goes to the catch below.
        val toggles = toggleManager.campaignRepository.getToggles()

        // A set toggle status blocks the device, and no campaigns are requested.
        if (toggles.togglesStatus) {
            toggleManager.eventTracker.logEvent(LogMessage.DEVICE_BLOCKED_BY_FEATURE_TOGGLE)
        } else {
            toggleManager.eventTracker.logEvent(LogMessage.DEVICE_FEATURE_TOGGLE_CHECK_SUCCESSFUL)
            toggleManager.campaignLoader.enqueue(RequestType.GET_CAMPAIGNS, null)
        }

    } catch (e: Exception) {
        // A failed check does not block; campaigns are still requested.
        toggleManager.eventTracker.logEvent(LogMessage.DEVICE_FEATURE_TOGGLE_CHECK_FAILURE)
        toggleManager.campaignLoader.enqueue(RequestType.GET_CAMPAIGNS, null)
    }
}
