package feedback.ui;

import android.app.Application;

import inject.Lazy;

import inject.internal.Instances;

import inject.internal.Provider;

import inject.internal.Providers;

import xyz.sdk.core.SdkCore;

/**
 * Root graph of the SDK, built once from the application, app id, settings and listener adapters.
 */
public final class SdkComponent implements SdkRoot {
    public final Application application;

    public final EventsListenerAdapter eventsListener;

    public final LogListenerAdapter logListener;

    public final SettingsAdapter settings;

    public Provider applicationProvider;

    public Provider appIdProvider;

    public Lazy<ConfigHolder> configHolderProvider;

    public Provider settingsProvider;

    public Provider eventsProvider;

    public Provider logProvider;

    public Lazy<SdkCore> sdkCoreProvider;

    public SdkComponent(ConfigModule module, Application application, String appId, SettingsAdapter settingsAdapter, EventsListenerAdapter eventsListenerAdapter, LogListenerAdapter logListenerAdapter) {
        this.application = application;
        this.eventsListener = eventsListenerAdapter;
        this.logListener = logListenerAdapter;
        this.settings = settingsAdapter;
        // The adapters are stored first, because injectMembers hands these fields out directly
        // rather than through providers.
        initialize(module, application, appId, settingsAdapter, eventsListenerAdapter, logListenerAdapter);

    }

    public void initialize(final ConfigModule module, final Application application, String appId, SettingsAdapter settings, EventsListenerAdapter eventsListener, LogListenerAdapter logListener2) {
        this.applicationProvider = Instances.of(application);
        this.appIdProvider = Instances.of(appId);
        this.configHolderProvider = Providers.cached(new ConfigHolderFactory(module));
        this.settingsProvider = Instances.of(settings);
        this.eventsProvider = Instances.of(eventsListener);
        this.logProvider = Instances.of(logListener2);
        // applicationProvider must be set above, because both factories below take it.
        Provider application2 = applicationProvider;
        Lazy contextLazy = Providers.cached(new ApplicationBoundFactory(module, application2));
        // Arguments follow the FeedbackSdkFactory constructor order, with the cached context
        // factory passed last.
        this.sdkCoreProvider = Providers.cached(new FeedbackSdkFactory(module, applicationProvider, appIdProvider, configHolderProvider,
                settingsProvider, eventsProvider, logProvider, contextLazy));
    }

    public void injectMembers(final IxreNiaImpl instance) {
        // The first get here builds the SdkCore along with every provider it depends on.
        instance.feedbackSDK = sdkCoreProvider.get();
        instance.campaignListenerWrapper = this.eventsListener;
        instance.logListenerWrapper = this.logListener;
        instance.settingsWrapper = this.settings;
        instance.themeWrapper = this.configHolderProvider.get();
    }

    public Application getApplication() {
        return this.application;
    }
}
