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
    public final Provider<FeedbackLogger> sessionProvider;
    public final Provider<RequestQueueManager> settingsProvider;
    public final Provider<Map<String, Campaign>> campaignsProvider;
    public final Provider<FeedbackCallback> userProvider;
    public final Provider<CampaignData> pagesProvider;
    public final Provider<ParamsHolder> eventsProvider;
    public final Provider<SdkSettings> uiProvider;

    public CampaignEventsListenerFactory(Provider<FeedbackLogger> session, Provider<RequestQueueManager> settings,
            Provider<Map<String, Campaign>> campaigns, Provider<FeedbackCallback> user, Provider<CampaignData> pages,
            Provider<ParamsHolder> events, Provider<SdkSettings> ui) {
        this.sessionProvider = session;
        this.settingsProvider = settings;
        this.campaignsProvider = campaigns;
        this.userProvider = user;
        this.pagesProvider = pages;
        this.eventsProvider = events;
        this.uiProvider = ui;
    }

    @Override
    public final Object get() {
        CampaignEventsListener instance = new CampaignEventsListener();
        // Provider names do not match their types: sessionProvider supplies the logger,
        // settingsProvider the queue manager, userProvider the feedback listener, pagesProvider
        // the finish listener, eventsProvider the properties helper, uiProvider the settings.
        instance.logEvents = sessionProvider.get();
        instance.queueManager = settingsProvider.get();
        instance.campaigns = campaignsProvider.get();
        instance.feedbackEventsListener = userProvider.get();
        instance.campaignFinishListener = pagesProvider.get();
        instance.uxFbOnPropertiesHelper = eventsProvider.get();
        instance.sdkSettings = uiProvider.get();
        return instance;
    }
}
