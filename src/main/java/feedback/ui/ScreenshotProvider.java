package feedback.ui;

import android.content.Context;

import rd.a_2;

import sc.b_2;

public final class ScreenshotProvider implements b_2 {

   public final a_2<RequestFactory> requestFactoryProvider;

   public final a_2<SdkSettings> settingsProvider;

   public final a_2<Context> contextProvider;

   public ScreenshotProvider(a_2 requestFactoryProvider, a_2 settingsProvider, b_2 contextProvider) {
      this.requestFactoryProvider = requestFactoryProvider;
      this.settingsProvider = settingsProvider;
      this.contextProvider = contextProvider;
   }

   @Override
   public final Object get() {
      // New repository per call. Its dependencies are set as fields after construction, not passed
      // in.
      CampaignRepository repository = new CampaignRepository();
      repository.requestFactory = requestFactoryProvider.get();
      repository.settings = settingsProvider.get();
      repository.context = contextProvider.get();
      return repository;
   }
}
