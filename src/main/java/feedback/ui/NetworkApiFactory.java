/*
 * Dagger factory that produces a configured NetworkApi by resolving its request factory, settings
 * and context from providers.
 */
package feedback.ui;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class NetworkApiFactory implements Factory {

   public final Provider<RequestFactory> requestFactoryProvider;

   public final Provider<SdkSettings> settingsProvider;

   public final Provider<Context> contextProvider;

   public NetworkApiFactory(Provider requestFactoryProvider, Provider settingsProvider, Factory contextProvider) {
      this.requestFactoryProvider = requestFactoryProvider;
      this.settingsProvider = settingsProvider;
      this.contextProvider = contextProvider;
   }

   @Override
   public final Object get() {
      // New repository per call. Its dependencies are set as fields after construction, not passed
      // in.
      NetworkApi repository = new NetworkApi();
      // Each provider is read on every get, so the values are whatever the providers return at
      // that moment; all three lateinit fields must be filled here before NetworkApi is used.
      repository.requestFactory = requestFactoryProvider.get();
      repository.settings = settingsProvider.get();
      repository.context = contextProvider.get();
      return repository;
   }
}
