package feedback.ui;

import feedback.shared.sdk.api.network.entities.Campaign;

import inject.Lazy;

import inject.internal.Provider;

/**
 * Builds a new FeedbackFormDialog on each get from the dismiss callback, activity helper,
 * campaign, SDK settings and style source. ScreenComponent2 passes these same five providers to
 * FeedbackFormBuilderFactory, so both are built from the same sources.
 */
public final class CampaignFactory3 implements Provider {
  public final Lazy<Dismissible> dismissibleProvider;

  public final Lazy<CurrentActivityHelper> activityHelperProvider;

  public final Lazy<Campaign> campaignProvider;

  public final Lazy<SdkSettings> settingsProvider;

  public final Lazy<StyleSource> styleSourceProvider;

  public CampaignFactory3(Provider dismissibleProvider,
      Lazy<CurrentActivityHelper> activityHelperProvider, Provider campaignProvider,
      Provider settingsProvider, Provider styleSourceProvider) {
    this.dismissibleProvider = dismissibleProvider;
    this.activityHelperProvider = activityHelperProvider;
    this.campaignProvider = campaignProvider;
    this.settingsProvider = settingsProvider;
    this.styleSourceProvider = styleSourceProvider;
  }

  @Override
  public Object get() {
    return new FeedbackFormDialog(dismissibleProvider.get(), activityHelperProvider.get(), campaignProvider.get(), settingsProvider.get(), styleSourceProvider.get());
  }
}
