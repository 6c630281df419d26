package feedback.ui;

import feedback.shared.sdk.api.network.entities.Campaign;

import rd.a_2;

import sc.b_2;

public final class CampaignFactory implements b_2 {
    public final a_2<Dismissible> sessionProvider;
    public final a_2<CurrentActivityHelper> activityProvider;
    public final a_2<Campaign> campaignProvider;
    public final a_2<SdkSettings> settingsProvider;
    public final a_2<StyleSource> styleProvider;

    public CampaignFactory(a_2 session, a_2 activity, b_2 campaign, b_2 settings, b_2 style) {
        this.sessionProvider = session;
        this.activityProvider = activity;
        this.campaignProvider = campaign;
        this.settingsProvider = settings;
        this.styleProvider = style;
    }

    @Override
    public final Object get() {
        // Each get() builds a new CampaignDialog from five providers read in constructor order.
        // Here sessionProvider supplies the Dismissible and settingsProvider the SdkSettings.
        Dismissible dismissible = sessionProvider.get();
        CurrentActivityHelper activityHelper = activityProvider.get();
        Campaign campaign = campaignProvider.get();
        SdkSettings settings = settingsProvider.get();
        StyleSource style = styleProvider.get();
        return new CampaignDialog(dismissible, activityHelper, campaign, settings, style);
    }
}
