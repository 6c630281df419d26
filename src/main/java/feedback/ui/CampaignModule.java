package feedback.ui;

import feedback.shared.sdk.api.network.entities.Campaign;

import rd.a_2;

import sc.b_2;

public final class CampaignModule implements b_2 {

   public final a_2<Campaign> campaignProvider;

   public final a_2<CampaignPages> pagesProvider;

   public final a_2<PageListener> pageListenerProvider;

   public final a_2<cd.a_2> lifecycleProvider;

   public final a_2<CurrentActivityHelper> activityHelperProvider;

   public final a_2<ParamsHolder> paramsProvider;

   public final a_2<BaseFeedbackForm> formProvider;

   public CampaignModule(b_2 campaignProvider, a_2 pagesProvider, b_2 pageListenerProvider,
         a_2 lifecycleProvider, a_2 activityHelperProvider, a_2 paramsProvider, a_2 formProvider) {
      this.campaignProvider = campaignProvider;
      this.pagesProvider = pagesProvider;
      this.pageListenerProvider = pageListenerProvider;
      this.lifecycleProvider = lifecycleProvider;
      this.activityHelperProvider = activityHelperProvider;
      this.paramsProvider = paramsProvider;
      this.formProvider = formProvider;
   }

   @Override
   public final Object get() {
      // New CampaignController per call. Each of the seven providers is read at call time.
      return new CampaignController(campaignProvider.get(), pagesProvider.get(), pageListenerProvider.get(),
            lifecycleProvider.get(), activityHelperProvider.get(), paramsProvider.get(), formProvider.get());
   }
}
