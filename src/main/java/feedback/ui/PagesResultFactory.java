/*
 * Dagger factory that starts a fresh answers result for the current campaign.
 */
package feedback.ui;

import dagger.internal.Factory;

import feedback.shared.sdk.api.network.entities.Campaign;
import feedback.shared.sdk.api.network.entities.CampaignPagesResult;

import javax.inject.Provider;

public final class PagesResultFactory implements Factory {
    public final StateModule module;
    public final Provider<Campaign> campaignProvider;

    public PagesResultFactory(StateModule module, Provider campaignProvider) {
        this.module = module;
        this.campaignProvider = campaignProvider;
    }

    @Override
    public final Object get() {
        // A new result on every get, keyed by the campaign's id at that moment: id 12 gives
        // CampaignPagesResult(12).
        return new CampaignPagesResult(campaignProvider.get().getCampaignId());
    }
}
