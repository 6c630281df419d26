/*
 * Builds a CampaignStartChecker from a campaign, a string, targeting and a params provider. It
 * adds six services taken from the shared DependencyHolder, and the checker is returned to the
 * caller without being kept here.
 */
package feedback.ui;

import feedback.shared.sdk.api.network.entities.Campaign;
import feedback.shared.sdk.api.network.entities.Targeting;

public final class CampaignLauncher implements SessionFactory {

    public final DependencyHolder dependencies;

    public CampaignLauncher(DependencyHolder dependencies) {
        this.dependencies = dependencies;
    }

    @Override
    public final CampaignStartChecker createSession(Campaign campaign, String str,
            Targeting targeting, ParamsProvider params) {
        // Each provider's get() runs on every call, in the order of the checker's constructor
        // arguments.
        DependencyHolder holder = dependencies;
        return new CampaignStartChecker(campaign, str, targeting,
                params, holder.networkApiProvider.get(),
                holder.settingsProvider.get(), holder.loggerProvider.get(),
                holder.scopeProvider.get(), holder.countsProvider.get(),
                holder.jobsProvider.get());
    }
}
