/*
 * Passes each clicked button wrapper to the controller's updateButtonVisibility.
 */
package feedback.ui

class ButtonClickAdapter(val handler: CampaignController) : (BaseButtonWrapper) -> Unit {
    override fun invoke(button: BaseButtonWrapper) {
        handler.updateButtonVisibility(button)
    }
}
