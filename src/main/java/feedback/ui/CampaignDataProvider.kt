/*
 * Dagger factory that supplies CampaignData by reading campaignData from the CampaignManagerHelper
 * that its provider yields.
 */
package feedback.ui

import javax.inject.Provider
import dagger.internal.Factory
import dagger.internal.Preconditions

internal class CampaignDataProvider(
  private val module: CampaignModule,
  private val campaignManagerHelperProvider: Provider<CampaignManagerHelper>?
) : Factory<CampaignData> {
  override fun get(): CampaignData {
    // Throws NullPointerException when no provider was passed, and checkNotNullFromProvides throws
    // when campaignData is null.
    val campaignManagerHelper = campaignManagerHelperProvider!!.get()
    return Preconditions.checkNotNullFromProvides(
          campaignManagerHelper.campaignData
        ) as CampaignData
  }
}
