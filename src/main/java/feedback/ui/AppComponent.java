/*
 * Builds the SDK's shared object graph from a CampaignModule, the app context, a key and three
 * adapter objects, then hands out its pieces. The constructor keeps the context, settings and
 * events adapter as plain fields and runs initialize, so every provider field is assigned once
 * construction returns. Providers wrapped in DoubleCheck.provider create their value on the first
 * get and return that same instance afterwards. The inject overloads push either resolved values
 * or lazies into holder objects, and the getters return the same shared instances.
 */
package feedback.ui;

import android.content.Context;

import com.google.gson.Gson;

import feedback.shared.sdk.api.network.entities.Campaign;

import java.util.Map;

import dagger.internal.Factory;

import xyz.feedback.sdk.ApiHolder;
import xyz.feedback.sdk.GsonHolder;
import xyz.feedback.sdk.PrefHolder;
import xyz.feedback.sdk.SdkComponent;
import feedback.core.FeedbackSdk;

/**
 * Root of the dependency graph: ScreenComponent reads its listener and logger providers, and the
 * inject methods fill FeedbackSdk and the holder classes.
 */
public final class AppComponent implements SdkComponent {
    /**
     * Assigned last in initialize, because its factory needs the logger, queue manager, campaign
     * map, launcher and params providers to exist first.
     */
    public javax.inject.Provider<CampaignListener> campaignListener;
    /**
     * Every raw Factory field is filled with an InstanceFactory, so its get returns the very
     * object passed in, typed only as Object.
     */
    public Factory settingsProvider;
    public Factory listenerProvider;
    public javax.inject.Provider<FeedbackLogger> logger;
    public javax.inject.Provider<ParamsHolder> paramsProvider;
    public javax.inject.Provider<Map<String, Campaign>> campaignsProvider;
    public javax.inject.Provider<CampaignManagerHelper> activityHelper;
    public javax.inject.Provider<Map<String, kotlinx.coroutines.Job>> campaignDataMap;
    public Factory keyProvider;
    public Factory urlProvider;
    public Factory apiProvider;
    public Factory contextProvider;
    public javax.inject.Provider<NetworkApi> networkApi;
    public javax.inject.Provider<kotlinx.coroutines.CoroutineScope> scope;
    public Factory loaderFactoryProvider;
    public javax.inject.Provider<SharedPrefApi> sharedPrefApiProvider;
    public javax.inject.Provider<Gson> gsonProvider;
    public javax.inject.Provider<FeedbackCacheHelper> contextHelperProvider;
    public Factory launcherProvider;
    public javax.inject.Provider<RequestQueueManager> queueManager;
    public javax.inject.Provider<ToggleManager> eventsListenerProvider;
    /**
     * Always the same reference as this; getBuilder passes it on to ScreenComponentBuilder.
     */
    public final AppComponent self = this;
    /**
     * inject(FeedbackSdk) hands this object to the SDK as its feedbackCallback.
     */
    public final FeedbackCallback contextHolder;
    public final Context appContext;
    /**
     * getConfig returns this field directly rather than resolving settingsProvider.
     */
    public final SdkSettings config;
    public final String version;

    /**
     * Construction only wires providers; because DoubleCheck.provider defers creation, no logger,
     * network API or queue manager exists until something calls get.
     */
    public AppComponent(CampaignModule campaignModule, Context appContext, String key, SettingsAdapter config,
            EventsListenerAdapter contextHolder, LogListenerAdapter logListener, ActivityTracker activityHolder) {
        this.contextHolder = contextHolder;
        this.appContext = appContext;
        this.config = config;
        // A fixed string reported by getVersion, not taken from any argument.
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
     * for example, would hand RequestQueueManagerFactory a null.
     */
    public final void initialize(CampaignModule campaignModule, Context context, String key,
            SettingsAdapter settingsAdapter, EventsListenerAdapter eventsListenerAdapter, LogListenerAdapter logListener,
            ActivityTracker activityHolder) {
        // Wraps the same SettingsAdapter stored as config. The logger, API client, network, prefs,
        // queue and CampaignEventsListenerFactory all take it.
        this.settingsProvider = dagger.internal.InstanceFactory.create(settingsAdapter);
        this.listenerProvider = dagger.internal.InstanceFactory.create(logListener);
        // A constant tag passed as FeedbackLoggerFactory's third provider.
        Factory tagProvider = dagger.internal.InstanceFactory.create("SurveyKit");
        // The logger is a single cached instance shared by every later factory that takes
        // this.logger, by getLogger and by inject(FeedbackSdk).
        this.logger = dagger.internal.DoubleCheck.provider(new FeedbackLoggerFactory(this.settingsProvider, this.listenerProvider, tagProvider));
        // The params, campaign map and job map are each taken from campaignModule and cached, so
        // FeedbackSdk and the campaign listener see the same map objects.
        this.paramsProvider = dagger.internal.DoubleCheck.provider(new ParamsFactory(campaignModule));
        this.campaignsProvider = dagger.internal.DoubleCheck.provider(new CampaignMapFactory(campaignModule));
        Factory activityHolderProvider = dagger.internal.InstanceFactory.create(activityHolder);
        this.activityHelper = dagger.internal.DoubleCheck.provider(new CampaignManagerHelperFactory(activityHolderProvider));
        this.campaignDataMap = dagger.internal.DoubleCheck.provider(new JobMapFactory(campaignModule));
        this.keyProvider = dagger.internal.InstanceFactory.create(key);
        // The base address and the API version string are fixed here; they are not read from
        // settings.
        this.urlProvider = dagger.internal.InstanceFactory.create("https://public-api.service.example");
        Factory apiVersionProvider = dagger.internal.InstanceFactory.create("12");
        // UrlBuilderModule takes settings, key, URL and version providers in that order.
        UrlBuilderModule apiClientCreator = new UrlBuilderModule(this.settingsProvider, this.keyProvider,
                this.urlProvider, apiVersionProvider);
        // Because this is an InstanceFactory, apiProvider.get returns this RequestBuilderFactory
        // object itself, not something it builds; NetworkApiFactory and getApiClientFactory both
        // receive that object.
        this.apiProvider = dagger.internal.InstanceFactory.create(new RequestBuilderFactory(apiClientCreator));
        this.contextProvider = dagger.internal.InstanceFactory.create(context);
        // Comes after apiProvider, settingsProvider and contextProvider, which it captures.
        this.networkApi = dagger.internal.DoubleCheck.provider(new NetworkApiFactory(this.apiProvider, this.settingsProvider, this.contextProvider));
        // DependencyHolder and ToggleManagerFactory both receive this same scope provider.
        this.scope = dagger.internal.DoubleCheck.provider(new CoroutineScopeFactory(campaignModule));
        // Local provider; it reaches only DependencyHolder, so nothing else can read the counts
        // map.
        javax.inject.Provider countsProvider = dagger.internal.DoubleCheck.provider(new CountsMapFactory(campaignModule));
        DependencyHolder dependencyHolder = new DependencyHolder(this.networkApi, this.settingsProvider, this.logger,
                this.scope, countsProvider, this.campaignDataMap);
        // The CampaignLauncher object is stored as it is; inject(FeedbackSdk) later casts it to
        // SessionFactory.
        this.loaderFactoryProvider = dagger.internal.InstanceFactory.create(new CampaignLauncher(dependencyHolder));
        this.sharedPrefApiProvider = dagger.internal.DoubleCheck.provider(new SharedPrefApiFactory(campaignModule, this.contextProvider, this.settingsProvider));
        this.gsonProvider = dagger.internal.DoubleCheck.provider(new GsonProvider(campaignModule));
        this.contextHelperProvider = dagger.internal.DoubleCheck.provider(new FeedbackCacheHelperFactory(this.contextProvider));
        // Wraps the same EventsListenerAdapter stored as contextHolder. RequestQueueManagerFactory and
        // CampaignEventsListenerFactory both receive it.
        this.launcherProvider = dagger.internal.InstanceFactory.create(eventsListenerAdapter);
        // The queue manager needs networkApi, logger, settings, the cache helper, the launcher and
        // the campaign map, so all of these are assigned above it.
        this.queueManager = dagger.internal.DoubleCheck.provider(new RequestQueueManagerFactory(campaignModule, this.networkApi, this.logger,
                this.settingsProvider, this.contextHelperProvider, this.launcherProvider, this.campaignsProvider));
        // getEventsListener returns this cached ToggleManager; it shares the network API, queue
        // manager, logger and scope with the other consumers.
        this.eventsListenerProvider = dagger.internal.DoubleCheck.provider(new ToggleManagerFactory(this.networkApi, this.queueManager,
                this.logger, this.scope));
        // Kept as a local because it feeds only CampaignEventsListenerFactory.
        javax.inject.Provider campaignDataProvider = dagger.internal.DoubleCheck.provider(new CampaignDataProvider(campaignModule, this.activityHelper));
        // CampaignEventsListenerFactory's arguments are positional: launcherProvider fills its FeedbackCallback
        // slot and settingsProvider its SdkSettings slot.
        this.campaignListener = dagger.internal.DoubleCheck.provider(new CampaignEventsListenerFactory(this.logger, this.queueManager, this.campaignsProvider,
                this.launcherProvider, campaignDataProvider, this.paramsProvider, this.settingsProvider));
    }

    /**
     * The network API is not created by this call; the lazy creates it on the holder's first get
     * and returns the same instance after that.
     */
    public final void inject(ApiHolder apiHolder) {
        // Unlike inject(FeedbackSdk), this assigns a DoubleCheck.lazy of the provider rather than calling get().
        apiHolder.networkApi = dagger.internal.DoubleCheck.lazy(networkApi);
    }

    /**
     * The holder gets a lazy over the same cached provider, so its Gson is the instance that
     * getGson returns.
     */
    public final void inject(GsonHolder gsonHolder) {
        gsonHolder.gson = dagger.internal.DoubleCheck.lazy(gsonProvider);
    }

    /**
     * Each get here resolves eagerly, so calling this creates the logger, params, campaign map,
     * activity helper and job map if they do not exist yet.
     */
    public final void inject(FeedbackSdk sdkCore) {
        sdkCore.logger = logger.get();
        sdkCore.feedbackCallback = contextHolder;
        sdkCore.paramsHolder = paramsProvider.get();
        sdkCore.campaigns = campaignsProvider.get();
        sdkCore.activityHelper = activityHelper.get();
        sdkCore.jobs = campaignDataMap.get();
        // loaderFactoryProvider is untyped, so the result is cast; anything other than a
        // SessionFactory throws ClassCastException.
        sdkCore.sessionFactory = (SessionFactory) loaderFactoryProvider.get();
    }

    /**
     * Resolved eagerly, unlike the ApiHolder and GsonHolder injections.
     */
    public final void inject(PrefHolder prefHolder) {
        prefHolder.prefApi = sharedPrefApiProvider.get();
    }

    public final Gson getGson() {
        return gsonProvider.get();
    }

    /**
     * Each call returns a new builder bound to this component.
     */
    public final ScreenComponentBuilder getBuilder() {
        return new ScreenComponentBuilder(self);
    }

    /**
     * These getters resolve the cached providers, so repeated calls return the same instance.
     */
    public final CampaignManagerHelper getActivityHelper() {
        return activityHelper.get();
    }

    public final FeedbackLogger getLogger() {
        return logger.get();
    }

    public final SdkSettings getConfig() {
        return config;
    }

    public final ToggleManager getEventsListener() {
        return eventsListenerProvider.get();
    }

    public final RequestFactory getApiClientFactory() {
        // apiProvider is untyped; a value that is not a RequestFactory throws
        // ClassCastException here.
        return (RequestFactory) apiProvider.get();
    }
}
