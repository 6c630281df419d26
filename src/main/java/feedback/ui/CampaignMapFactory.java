/*
 * A Dagger factory that returns a new, empty LinkedHashMap for campaigns on each call.
 * Preconditions.checkNotNullFromProvides guards the value, as Dagger does for a provides method.
 */
package feedback.ui;

import java.util.LinkedHashMap;

import dagger.internal.Factory;

public final class CampaignMapFactory implements Factory {
    public final CampaignModule module;

    public CampaignMapFactory(CampaignModule module) {
        this.module = module;
    }

    @Override
    public final Object get() {
        // LinkedHashMap keeps campaigns in insertion order when iterated.
        return dagger.internal.Preconditions.checkNotNullFromProvides(new LinkedHashMap<>());
    }
}
