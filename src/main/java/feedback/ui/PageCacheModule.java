package feedback.ui;

import rd.a_2;

import sc.b_2;

/**
 * Holds the settings provider and three string providers, in argument order.
 */
public final class PageCacheModule {

   public final a_2<SdkSettings> settingsProvider;

   public final a_2<String> firstStringProvider;

   public final a_2<String> secondStringProvider;

   public final a_2<String> thirdStringProvider;

   public PageCacheModule(a_2 settingsProvider, a_2 firstStringProvider, a_2 secondStringProvider,
         b_2 thirdStringProvider) {
      this.settingsProvider = settingsProvider;
      this.firstStringProvider = firstStringProvider;
      this.secondStringProvider = secondStringProvider;
      this.thirdStringProvider = thirdStringProvider;
   }
}
