/*
 * Builds a start checker for a campaign from its starter, targeting and attribute parameters.
 */
package feedback.ui;

import feedback.shared.sdk.api.network.entities.Campaign;
import feedback.shared.sdk.api.network.entities.Targeting;

public interface SessionFactory {
    CampaignStartChecker createSession(Campaign campaign, String starter, Targeting targeting, ParamsProvider attributes);
}
