/*
 * Holds the campaign being shown and rebuilds its form when the tracked activity is re-created.
 * show stores the campaign and its screen component, starts a job and renders. The lifecycle
 * listener drops the presenter when the old activity goes and renders again once the new one is
 * tracked. A job that completes with a cause dismisses the form, and CampaignData clears all of
 * this state.
 */
package feedback.ui

import feedback.core.FeedbackSdk
import feedback.shared.sdk.api.network.entities.Campaign
import kotlinx.coroutines.Job

/**
 * Shows a campaign that passed its start checks on the tracked activity and keeps it across the
 * re-creation of that activity; cancelling [activeCampaign] closes it.
 */
class CampaignManagerHelper(val activityHolder: ActivityTracker) {

    interface LifecycleListener {
        /** The tracked activity is being re-created. */
        fun onActivityShown()

        fun onActivityFinishing()

        /** The re-created activity is tracked. */
        fun onPendingShow()
    }

    /** The campaign shown now, its campaign-wide state and its form on the current activity. */
    class CampaignHolder {
        var campaign: Campaign? = null
        var screenComponent: ScreenComponent? = null
        var presenter: CampaignPagesPresenter? = null

        fun update(campaign: Campaign?) {
            this.campaign = campaign
            // A null campaign also drops the component and the presenter, so nothing from the old
            // campaign can be rendered again.
            if (campaign == null) {
                screenComponent = null
                presenter = null
            }
        }
    }

    /**
     * Non-null while a campaign is active; onPendingShow re-renders only then.
     */
    var activeCampaign: Job? = null
    val campaignHolder = CampaignHolder()
    val campaignData = CampaignData(this)

    init {
        activityHolder.setListener(object : LifecycleListener {
            override fun onActivityShown() {
                // What was entered is kept for the form that the re-created activity shows.
                campaignHolder.presenter?.clearTransforms()
                campaignHolder.presenter = null
            }

            override fun onPendingShow() {
                if (activeCampaign != null) render()
            }

            override fun onActivityFinishing() {
                // Only the form is dismissed; the campaign and its job are left as they are.
                campaignHolder.presenter?.campaignDialogWrapper?.onDismiss()
            }
        })
    }

    fun show(campaign: Campaign, style: StyleSource) {
        val component = FeedbackSdk.sdkComponent.getBuilder().createComponent(campaign, style)
        // A non-null campaign leaves the old presenter in place until render replaces it.
        campaignHolder.update(campaign)
        campaignHolder.screenComponent = component
        val job = Job()
        // Only a completion with a cause, such as a cancel, dismisses the form; a normal
        // completion leaves it open.
        job.invokeOnCompletion { cause ->
            if (cause != null) campaignHolder.presenter?.campaignDialogWrapper?.onDismiss()
        }
        activeCampaign = job
        render()
        // The listener's "closed" callback reports the start of a campaign.
        FeedbackSdk.sdkComponent.campaignListener.get().onCampaignClosed(campaign)
    }

    private fun render() {
        // With no screen component, as after CampaignData has cleared the state, nothing is
        // rendered.
        val component = campaignHolder.screenComponent ?: return
        // Each render creates a new presenter, so each activity gets its own.
        campaignHolder.presenter = CampaignPagesPresenter(component).also { it.renderPages() }
    }
}
