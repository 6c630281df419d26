/*
 * Provides the page list of a campaign wrapped as CampaignPages.
 */
package feedback.ui;

import dagger.internal.Factory;

import feedback.shared.sdk.api.network.entities.Campaign;

import javax.inject.Provider;

public final class CampaignPagesFactory implements Factory {
    public final StateModule module;
    public final Provider<Campaign> campaignProvider;

    public CampaignPagesFactory(StateModule module, Provider campaignProvider) {
        this.module = module;
        this.campaignProvider = campaignProvider;
    }

    @Override
    public final Object get() {
        // A new CampaignPages on each call, and the campaign is fetched again each time, so it
        // reflects whatever the provider returns then.
        return new CampaignPages(campaignProvider.get().getPages());
    }
}
