/*
 * Connects the dependency graph of a campaign's pages to the popup form dialog. The factory holds
 * only providers and creates nothing until get, so it is cheap to make, and each dialog reflects
 * the values the providers give at that time.
 */
package feedback.ui;

import feedback.shared.sdk.api.network.entities.Campaign;

import javax.inject.Provider;



/**
 * Builds a new FeedbackFormDialog on each get from the dismiss callback, activity helper,
 * campaign, SDK settings and style source. CampaignPagesComponent passes these same five providers to
 * CampaignDialogFactory, so both are built from the same sources.
 */
public final class FeedbackFormDialogFactory implements Provider {
  public final Provider<Dismissible> dismissibleProvider;

  public final Provider<CurrentActivityHelper> activityHelperProvider;

  public final Provider<Campaign> campaignProvider;

  public final Provider<SdkSettings> settingsProvider;

  public final Provider<StyleSource> styleSourceProvider;

  public FeedbackFormDialogFactory(Provider dismissibleProvider,
      Provider<CurrentActivityHelper> activityHelperProvider, Provider campaignProvider,
      Provider settingsProvider, Provider styleSourceProvider) {
    this.dismissibleProvider = dismissibleProvider;
    this.activityHelperProvider = activityHelperProvider;
    this.campaignProvider = campaignProvider;
    this.settingsProvider = settingsProvider;
    this.styleSourceProvider = styleSourceProvider;
  }

  @Override
  public Object get() {
    // Providers are resolved left to right, in the order the dialog's constructor takes them; if
    // one throws, no dialog is created.
    return new FeedbackFormDialog(dismissibleProvider.get(), activityHelperProvider.get(), campaignProvider.get(), settingsProvider.get(), styleSourceProvider.get());
  }
}
