package feedback.ui;

import java.util.LinkedHashMap;
import java.util.Map;

import dagger.internal.Factory;

public final class MapProvider2 implements Factory {
    public final CampaignModule module;

    public MapProvider2(CampaignModule module) {
        this.module = module;
    }

    @Override
    public final Object get() {
        // LinkedHashMap keeps campaigns in insertion order when iterated.
        return (Map) dagger.internal.Preconditions.checkNotNullFromProvides(new LinkedHashMap<>());
    }
}
