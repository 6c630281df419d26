package feedback.ui;

import rd.a_2;

import sc.b_2;

public final class ProviderFactory implements b_2 {

   public final a_2<CampaignRepository> repositoryProvider;

   public final a_2<RequestQueueManager> queueManagerProvider;

   public final a_2<FeedbackLogger> loggerProvider;

   public final a_2<ah.k0_2> scopeProvider;

   public ProviderFactory(a_2<CampaignRepository> repositoryProvider, a_2<RequestQueueManager> queueManagerProvider,
         a_2<FeedbackLogger> loggerProvider, a_2<ah.k0_2> scopeProvider) {
      this.repositoryProvider = repositoryProvider;
      this.queueManagerProvider = queueManagerProvider;
      this.loggerProvider = loggerProvider;
      this.scopeProvider = scopeProvider;
   }

   @Override
   public final Object get() {
      // Builds a new SessionManager on every get, reading each provider at call time.
      return new SessionManager(repositoryProvider.get(), queueManagerProvider.get(), loggerProvider.get(),
            scopeProvider.get());
   }
}
