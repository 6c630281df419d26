package feedback.ui;

import java.util.LinkedHashMap;
import java.util.Map;

import sc.b_2;

public final class MapProvider2 implements b_2 {
    public final CampaignModule module;

    public MapProvider2(CampaignModule module) {
        this.module = module;
    }

    @Override
    public final Object get() {
        // LinkedHashMap keeps campaigns in insertion order when iterated.
        return (Map) sc.d_2.d(new LinkedHashMap<>());
    }
}
