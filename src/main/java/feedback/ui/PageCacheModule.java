package feedback.ui;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Holds the settings provider and three string providers, in argument order.
 */
public final class PageCacheModule {

   public final Provider<SdkSettings> settingsProvider;

   public final Provider<String> firstStringProvider;

   public final Provider<String> secondStringProvider;

   public final Provider<String> thirdStringProvider;

   public PageCacheModule(Provider settingsProvider, Provider firstStringProvider, Provider secondStringProvider,
         Factory thirdStringProvider) {
      this.settingsProvider = settingsProvider;
      this.firstStringProvider = firstStringProvider;
      this.secondStringProvider = secondStringProvider;
      this.thirdStringProvider = thirdStringProvider;
   }
}
