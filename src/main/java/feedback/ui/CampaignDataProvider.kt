package feedback.ui

import rd.a_2
import sc.b_2
import sc.d_2

internal class CampaignDataProvider(
  private val module: CampaignModule,
  private val campaignManagerHelperProvider: a_2<CampaignManagerHelper>?
) : b_2<CampaignData> {
  override fun get(): CampaignData {
    // Throws if no provider was given. Returns the helper's current campaign data.
    val campaignManagerHelper = campaignManagerHelperProvider!!.get()
    return d_2.d(
          campaignManagerHelper.campaignData
        ) as CampaignData
  }
}
