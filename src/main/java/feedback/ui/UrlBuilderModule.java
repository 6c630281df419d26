/*
 * Holds the four providers that URL building draws on: the SDK settings, the app id, the base URL
 * and the API version.
 */
package feedback.ui;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Holds the settings provider and three string providers, in argument order.
 */
public final class UrlBuilderModule {

   public final Provider<SdkSettings> settingsProvider;

   public final Provider<String> appIdProvider;

   public final Provider<String> baseUrlProvider;

   public final Provider<String> apiVersionProvider;

   /**
    * apiVersionProvider must be a Dagger Factory while the other three may be raw Providers; all
    * four are assigned to typed fields without a check.
    */
   public UrlBuilderModule(Provider settingsProvider, Provider appIdProvider, Provider baseUrlProvider,
         Factory apiVersionProvider) {
      this.settingsProvider = settingsProvider;
      this.appIdProvider = appIdProvider;
      this.baseUrlProvider = baseUrlProvider;
      this.apiVersionProvider = apiVersionProvider;
   }
}
