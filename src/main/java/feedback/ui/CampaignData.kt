/*
 * A callback that clears the helper's campaign state. It drops the job, and passing null to update
 * also drops the screen component and the presenter.
 */
package feedback.ui

/**
 * Run when a campaign's results are reported: no campaign is active any more.
 */
class CampaignData(private val helper: CampaignManagerHelper) : ActionCallback {
    override fun run() {
        helper.activeCampaign = null
        helper.campaignHolder.update(null)
    }
}
