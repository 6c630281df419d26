/*
 * Dagger factory for the ToggleManager that checkToggles reads: it keeps typed providers for the
 * network API, the request queue, the logger and the coroutine scope.
 */
package feedback.ui;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ToggleManagerFactory implements Factory {

   public final Provider<NetworkApi> repositoryProvider;

   public final Provider<RequestQueueManager> queueManagerProvider;

   public final Provider<FeedbackLogger> loggerProvider;

   public final Provider<kotlinx.coroutines.CoroutineScope> scopeProvider;

   /**
    * All four parameters are typed, so a wrong provider type is caught at compile time rather than
    * inside get.
    */
   public ToggleManagerFactory(Provider<NetworkApi> repositoryProvider, Provider<RequestQueueManager> queueManagerProvider,
         Provider<FeedbackLogger> loggerProvider, Provider<kotlinx.coroutines.CoroutineScope> scopeProvider) {
      this.repositoryProvider = repositoryProvider;
      this.queueManagerProvider = queueManagerProvider;
      this.loggerProvider = loggerProvider;
      this.scopeProvider = scopeProvider;
   }

   @Override
   public final Object get() {
      // Builds a new ToggleManager on every get, reading each provider at call time.
      return new ToggleManager(repositoryProvider.get(), queueManagerProvider.get(), loggerProvider.get(),
            scopeProvider.get());
   }
}
