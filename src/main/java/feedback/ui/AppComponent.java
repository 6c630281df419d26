package feedback.ui;

import android.content.Context;

import com.google.gson.Gson;

import feedback.shared.sdk.api.network.entities.Campaign;

import java.util.Map;

import sc.b_2;

import xyz.feedback.sdk.ApiHolder;
import xyz.feedback.sdk.GsonHolder;
import xyz.feedback.sdk.PrefHolder;
import xyz.feedback.sdk.SdkComponent;
import xyz.feedback.sdk.SdkCore;

/**
 * Root of the dependency graph: ScreenComponent reads its listener and logger providers, and the
 * inject methods fill SdkCore and the holder classes.
 */
public final class AppComponent implements SdkComponent {
    public rd.a_2<CampaignListener> campaignListener;
    public b_2 settingsProvider;
    public b_2 listenerProvider;
    public rd.a_2<FeedbackLogger> logger;
    public rd.a_2<ParamsHolder> paramsProvider;
    public rd.a_2<Map<String, Campaign>> campaignsProvider;
    public rd.a_2<CampaignManagerHelper> activityHelper;
    public rd.a_2<Map<String, ah.w1_2>> campaignDataMap;
    public b_2 keyProvider;
    public b_2 urlProvider;
    public b_2 apiProvider;
    public b_2 contextProvider;
    public rd.a_2<NetworkApi> networkApi;
    public rd.a_2<ah.k0_2> scope;
    public b_2 loaderFactoryProvider;
    public rd.a_2<SharedPrefApi> prefApi;
    public rd.a_2<Gson> gsonProvider;
    public rd.a_2<ContextHelper> contextHelperProvider;
    public b_2 launcherProvider;
    public rd.a_2<RequestQueueManager> queueManager;
    public rd.a_2<EventsListener> eventsListenerProvider;
    public final AppComponent self = this;
    public final FeedbackCallback contextHolder;
    public final Context appContext;
    public final SdkSettings config;
    public final String version;

    public AppComponent(CampaignModule campaignModule, Context appContext, String key, SettingsAdapter config,
            EventsListenerAdapter contextHolder, LogListenerAdapter logListener, ActivityHolder2 activityHolder) {
        this.contextHolder = contextHolder;
        this.appContext = appContext;
        this.config = config;
        // Only getVersion returns this value; initialize does not pass it to any provider.
        this.version = "2.8.0";
        initialize(campaignModule, appContext, key, config, contextHolder, logListener, activityHolder);
    }

    @Override
    public final String getVersion() {
        return version;
    }

    @Override
    public final Context getContext() {
        return appContext;
    }

    /**
     * Order matters because each factory constructor gets the current value of a provider field. A
     * provider must be set before any factory that takes it. Moving networkApi below queueManager,
     * for example, would hand QueueManagerFactory a null.
     */
    public final void initialize(CampaignModule campaignModule, Context context, String key,
            SettingsAdapter settingsAdapter, EventsListenerAdapter eventsListenerAdapter, LogListenerAdapter logListener,
            ActivityHolder2 activityHolder) {
        // Wraps the same SettingsAdapter stored as config. The logger, API client, network, prefs,
        // queue and ConfigFactory all take it.
        this.settingsProvider = sc.c_2.a(settingsAdapter);
        this.listenerProvider = sc.c_2.a(logListener);
        b_2 tagProvider = sc.c_2.a("SurveyKit");
        this.logger = sc.a_2.b(new FeedbackLoggerFactory(this.settingsProvider, this.listenerProvider, tagProvider));
        this.paramsProvider = sc.a_2.b(new ParamsHolderFactory(campaignModule));
        this.campaignsProvider = sc.a_2.b(new MapProvider2(campaignModule));
        b_2 activityHolderProvider = sc.c_2.a(activityHolder);
        this.activityHelper = sc.a_2.b(new ManagerHelperFactory(activityHolderProvider));
        this.campaignDataMap = sc.a_2.b(new JobMapFactory(campaignModule));
        this.keyProvider = sc.c_2.a(key);
        this.urlProvider = sc.c_2.a("https://public-api.service.example");
        b_2 apiVersionProvider = sc.c_2.a("12");
        // ApiClientCreator takes settings, key, URL and version providers in that order.
        ApiClientCreator apiClientCreator = new ApiClientCreator(this.settingsProvider, this.keyProvider,
                this.urlProvider, apiVersionProvider);
        this.apiProvider = sc.c_2.a(new ApiClientFactoryImpl(apiClientCreator));
        this.contextProvider = sc.c_2.a(context);
        this.networkApi = sc.a_2.b(new NetworkApiFactory(this.apiProvider, this.settingsProvider, this.contextProvider));
        // DependencyHolder and EventsListenerFactory both receive this same scope provider.
        this.scope = sc.a_2.b(new ApiServiceFactory(campaignModule));
        rd.a_2 countsProvider = sc.a_2.b(new CacheProvider(campaignModule));
        DependencyHolder dependencyHolder = new DependencyHolder(this.networkApi, this.settingsProvider, this.logger,
                this.scope, countsProvider, this.campaignDataMap);
        this.loaderFactoryProvider = sc.c_2.a(new LoaderFactoryImpl(dependencyHolder));
        this.prefApi = sc.a_2.b(new SharedPrefApiFactory(campaignModule, this.contextProvider, this.settingsProvider));
        this.gsonProvider = sc.a_2.b(new GsonFactory(campaignModule));
        this.contextHelperProvider = sc.a_2.b(new ContextFactory(this.contextProvider));
        // Wraps the same EventsListenerAdapter stored as contextHolder. QueueManagerFactory and
        // ConfigFactory both receive it.
        this.launcherProvider = sc.c_2.a(eventsListenerAdapter);
        this.queueManager = sc.a_2.b(new QueueManagerFactory(campaignModule, this.networkApi, this.logger,
                this.settingsProvider, this.contextHelperProvider, this.launcherProvider, this.campaignsProvider));
        this.eventsListenerProvider = sc.a_2.b(new EventsListenerFactory(this.networkApi, this.queueManager,
                this.logger, this.scope));
        rd.a_2 campaignDataProvider = sc.a_2.b(new CampaignDataFactory(campaignModule, this.activityHelper));
        // ConfigFactory's arguments are positional: launcherProvider fills its FeedbackCallback
        // slot and settingsProvider its SdkSettings slot.
        this.campaignListener = sc.a_2.b(new ConfigFactory(this.logger, this.queueManager, this.campaignsProvider,
                this.launcherProvider, campaignDataProvider, this.paramsProvider, this.settingsProvider));
    }

    public final void inject(ApiHolder apiHolder) {
        // Unlike inject(SdkCore), this assigns sc.a_2.a of the provider rather than calling get().
        apiHolder.networkApi = sc.a_2.a(networkApi);
    }

    public final void inject(GsonHolder gsonHolder) {
        gsonHolder.gson = sc.a_2.a(gsonProvider);
    }

    public final void inject(SdkCore sdkCore) {
        sdkCore.logger = logger.get();
        // Set from the stored instance directly, not through a provider.
        sdkCore.feedbackCallback = contextHolder;
        sdkCore.paramsHolder = paramsProvider.get();
        sdkCore.campaigns = campaignsProvider.get();
        sdkCore.activityHelper = activityHelper.get();
        sdkCore.jobs = campaignDataMap.get();
        // loaderFactoryProvider is untyped, so the result is cast; anything other than a
        // LoaderFactory throws ClassCastException.
        sdkCore.loaderFactory = (LoaderFactory) loaderFactoryProvider.get();
    }

    public final void inject(PrefHolder prefHolder) {
        prefHolder.prefApi = prefApi.get();
    }

    public final Gson getGson() {
        return gsonProvider.get();
    }

    public final ScreenComponentBuilder getBuilder() {
        return new ScreenComponentBuilder(self);
    }

    public final CampaignManagerHelper getActivityHelper() {
        return activityHelper.get();
    }

    public final FeedbackLogger getLogger() {
        return logger.get();
    }

    public final SdkSettings getConfig() {
        return config;
    }

    public final EventsListener getEventsListener() {
        return eventsListenerProvider.get();
    }

    public final ApiClientFactory getApiClientFactory() {
        // apiProvider is untyped; a value that is not an ApiClientFactory throws
        // ClassCastException here.
        return (ApiClientFactory) apiProvider.get();
    }
}
