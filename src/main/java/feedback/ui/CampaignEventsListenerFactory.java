/*
 * A Dagger factory that creates a CampaignEventsListener with its no-argument constructor and then
 * fills seven fields, as members injection would. Each dependency is read from its provider at the
 * moment get runs. Instances share a value only when the provider itself returns the same object.
 */
package feedback.ui;

import feedback.shared.sdk.api.network.entities.Campaign;

import java.util.Map;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Builds a CampaignEventsListener by setting its fields directly; every get() call returns a new
 * instance.
 */
public final class CampaignEventsListenerFactory implements Factory {
    public final Provider<FeedbackLogger> loggerProvider;
    public final Provider<RequestQueueManager> queueManagerProvider;
    public final Provider<Map<String, Campaign>> campaignsProvider;
    public final Provider<FeedbackCallback> feedbackCallbackProvider;
    public final Provider<CampaignData> campaignDataProvider;
    public final Provider<ParamsHolder> paramsHolderProvider;
    public final Provider<SdkSettings> settingsProvider;

    public CampaignEventsListenerFactory(Provider<FeedbackLogger> logger, Provider<RequestQueueManager> queueManager,
            Provider<Map<String, Campaign>> campaigns, Provider<FeedbackCallback> feedbackCallback, Provider<CampaignData> campaignData,
            Provider<ParamsHolder> paramsHolder, Provider<SdkSettings> settings) {
        this.loggerProvider = logger;
        this.queueManagerProvider = queueManager;
        this.campaignsProvider = campaigns;
        this.feedbackCallbackProvider = feedbackCallback;
        this.campaignDataProvider = campaignData;
        this.paramsHolderProvider = paramsHolder;
        this.settingsProvider = settings;
    }

    @Override
    public final Object get() {
        // The fields are assigned after construction, so the constructor must not read any of
        // them.
        CampaignEventsListener instance = new CampaignEventsListener();
        instance.logEvents = loggerProvider.get();
        instance.queueManager = queueManagerProvider.get();
        instance.campaigns = campaignsProvider.get();
        instance.feedbackEventsListener = feedbackCallbackProvider.get();
        // CampaignData is the callback that clears the helper's active campaign when it runs.
        instance.campaignFinishListener = campaignDataProvider.get();
        instance.uxFbOnPropertiesHelper = paramsHolderProvider.get();
        instance.sdkSettings = settingsProvider.get();
        return instance;
    }
}
