/*
 * Chooses the form for a campaign. Each get() reads the current campaign and returns the popup
 * form for POPUP and the bottom-sheet form for BOTTOM_SHEET.
 */
package feedback.ui

import dagger.internal.DoubleCheck
import dagger.internal.Factory
import dagger.internal.Preconditions
import feedback.shared.sdk.api.network.entities.Campaign
import feedback.shared.sdk.api.network.entities.CampaignType
import javax.inject.Provider

public class CampaignDialogProvider(
    private val module: ViewModule,
    private val campaign: Provider<Campaign>,
    private val popupDialog: Provider<BaseFeedbackForm>,
    private val bottomSheetDialog: Provider<BaseFeedbackForm>
) : Factory<BaseFeedbackForm> {
    override fun get(): BaseFeedbackForm {
        val currentCampaign = campaign.get()
        // The lazy wrappers are created on every call, so only the branch that is chosen ever
        // calls its provider, and nothing is cached between calls.
        val popupDialogWrapper = DoubleCheck.lazy(popupDialog)
        val bottomSheetDialogWrapper = DoubleCheck.lazy(bottomSheetDialog)
        // Used as an expression, this when must cover every CampaignType, so a new type needs a
        // branch here.
        val form = when(currentCampaign.type) {
            CampaignType.POPUP -> popupDialogWrapper.get()
            CampaignType.BOTTOM_SHEET -> bottomSheetDialogWrapper.get()
        }
        // Throws if the chosen provider returned null.
        return Preconditions.checkNotNullFromProvides(form)
    }
}
