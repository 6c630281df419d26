package feedback.ui;

import feedback.shared.sdk.api.network.entities.Campaign;

import java.util.Map;

import rd.a_2;

import sc.b_2;

/**
 * Builds a CampaignEventsListener by setting its fields directly; every get() call returns a new
 * instance.
 */
public final class ConfigFactory implements b_2 {
    public final a_2<FeedbackLogger> sessionProvider;
    public final a_2<RequestQueueManager> settingsProvider;
    public final a_2<Map<String, Campaign>> campaignsProvider;
    public final a_2<FeedbackCallback> userProvider;
    public final a_2<CampaignData> pagesProvider;
    public final a_2<ParamsHolder> eventsProvider;
    public final a_2<SdkSettings> uiProvider;

    public ConfigFactory(a_2<FeedbackLogger> session, a_2<RequestQueueManager> settings,
            a_2<Map<String, Campaign>> campaigns, a_2<FeedbackCallback> user, a_2<CampaignData> pages,
            a_2<ParamsHolder> events, a_2<SdkSettings> ui) {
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
        instance.logger = sessionProvider.get();
        instance.campaignQueueManager = settingsProvider.get();
        instance.campaignsMap = campaignsProvider.get();
        instance.feedbackUserListener = userProvider.get();
        instance.campaignFinishListener = pagesProvider.get();
        instance.propertiesHelper = eventsProvider.get();
        instance.sdkSettings = uiProvider.get();
        return instance;
    }
}
