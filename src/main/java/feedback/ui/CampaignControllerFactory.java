/*
 * A Dagger factory that assembles a CampaignController from seven providers: the campaign, its
 * pages, the page listener, a CompositeDisposable, the activity helper, the params holder and the
 * form. The factory caches nothing itself. In CampaignPagesComponent it is wrapped in DoubleCheck,
 * so one controller serves that whole component.
 */
package feedback.ui;

import feedback.shared.sdk.api.network.entities.Campaign;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class CampaignControllerFactory implements Factory {

   public final Provider<Campaign> campaignProvider;

   public final Provider<CampaignPages> pagesProvider;

   public final Provider<PageListener> pageListenerProvider;

   public final Provider<io.reactivex.disposables.CompositeDisposable> lifecycleProvider;

   public final Provider<CurrentActivityHelper> activityHelperProvider;

   public final Provider<ParamsHolder> paramsProvider;

   public final Provider<BaseFeedbackForm> formProvider;

   /**
    * Every parameter is a raw Provider, so callers must pass them in exactly this order. The types
    * are checked only when get runs.
    */
   public CampaignControllerFactory(Provider campaignProvider, Provider pagesProvider, Provider pageListenerProvider,
         Provider lifecycleProvider, Provider activityHelperProvider, Provider paramsProvider, Provider formProvider) {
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
