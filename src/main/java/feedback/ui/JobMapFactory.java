/*
 * Provides an empty map for the campaign scope on each get. Components that must see the same jobs
 * need the binding that uses this factory to cache the result.
 */
package feedback.ui;

import java.util.LinkedHashMap;

import dagger.internal.Factory;

public final class JobMapFactory implements Factory {

   public final CampaignModule module;

   public JobMapFactory(CampaignModule module) {
      this.module = module;
   }

   @Override
   public final Object get() {
      // New LinkedHashMap per call, so iteration follows insertion order.
      return dagger.internal.Preconditions.checkNotNullFromProvides(new LinkedHashMap<>());
   }
}
