/*
 * Provides the campaign scope with an empty map on every get. Each call makes a new one, so
 * sharing it needs a scoped or cached binding.
 */
package feedback.ui;

import java.util.LinkedHashMap;
import java.util.Map;

import dagger.internal.Factory;

public final class CountsMapFactory implements Factory {
    public final CampaignModule module;

    public CountsMapFactory(CampaignModule module) {
        this.module = module;
    }

    @Override
    public final Object get() {
        // LinkedHashMap keeps entries in insertion order. DependencyHolder receives it as the
        // counts map.
        return (Map) dagger.internal.Preconditions.checkNotNullFromProvides(new LinkedHashMap<>());
    }
}
