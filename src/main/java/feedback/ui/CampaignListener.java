/*
 * Callback interface for campaign events: a loaded page result with a force flag, an open with a
 * field view, and a close.
 */
package feedback.ui;

import feedback.shared.sdk.api.network.entities.Campaign;
import feedback.shared.sdk.api.network.entities.CampaignPagesResult;

public interface CampaignListener {
    void onPagesLoaded(CampaignPagesResult result, Campaign campaign,
            boolean force);

    void onCampaignOpened(Campaign campaign, FieldViewBase field);

    void onCampaignClosed(Campaign campaign);
}
