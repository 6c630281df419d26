package feedback.ui;

import sc.b_2;

public final class ApiServiceFactory implements b_2 {
    public final CampaignModule sessionModule;

    public ApiServiceFactory(CampaignModule session) {
        this.sessionModule = session;
    }

    @Override
    public final Object get() {
        // Any result other than an ah.k0_2 throws ClassCastException here.
        return (ah.k0_2) sc.d_2.d(ah.l0_2.a(ah.a1_2.b()));
    }
}
