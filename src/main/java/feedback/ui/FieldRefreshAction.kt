/*
 * Forwards each field view it receives to the controller's visibility update.
 */
package feedback.ui

internal class FieldRefreshAction(private val owner: CampaignController) : (FieldViewBase) -> Unit {

    override fun invoke(field: FieldViewBase) {
        owner.updateFieldVisibility(field)
    }
}
