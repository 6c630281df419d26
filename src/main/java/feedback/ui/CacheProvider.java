package feedback.ui;

import java.util.LinkedHashMap;
import java.util.Map;

import sc.b_2;

public final class CacheProvider implements b_2 {
    public final CampaignModule module;

    public CacheProvider(CampaignModule module) {
        this.module = module;
    }

    @Override
    public final Object get() {
        // LinkedHashMap keeps entries in insertion order. DependencyHolder receives it as the
        // counts map.
        return (Map) sc.d_2.d(new LinkedHashMap<>());
    }
}
