/*
 * A Dagger factory for CampaignDialog that reads its five dependencies from providers on each
 * call. CampaignPagesComponent gives it the same providers as the form dialog factory and wraps it
 * in DoubleCheck, so one dialog is built per component, on first use.
 */
package feedback.ui;

import feedback.shared.sdk.api.network.entities.Campaign;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class CampaignDialogFactory implements Factory {
    public final Provider<Dismissible> sessionProvider;
    public final Provider<CurrentActivityHelper> activityProvider;
    public final Provider<Campaign> campaignProvider;
    public final Provider<SdkSettings> settingsProvider;
    public final Provider<StyleSource> styleProvider;

    /**
     * Every parameter is a raw Provider matched to a field only by position. The order must stay
     * session, activity, campaign, settings, style.
     */
    public CampaignDialogFactory(Provider session, Provider activity, Provider campaign, Provider settings, Provider style) {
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
