/*
 * Hand-wired dependency graph that builds the feedback SDK from an application, app id, settings
 * and listener adapters, and injects it into a FeedbackClient. The constructor stores the
 * adapters, then initialize wraps the plain inputs in instance providers and the theme, lifecycle
 * tracker and SDK core in memoizing providers. injectMembers must run after initialize, since it
 * reads sdkCoreProvider and themeProvider; the first get builds each object, and later calls reuse
 * the same ones.
 */
package feedback.ui;

import android.app.Application;

import feedback.UxFbComponent;

import javax.inject.Provider;

import dagger.internal.InstanceFactory;



import dagger.internal.DoubleCheck;

import feedback.core.FeedbackSdk;

public final class SdkComponent implements UxFbComponent {
    public final Application application;

    public final EventsListenerAdapter eventsListener;

    public final LogListenerAdapter logListener;

    public final SettingsAdapter settings;

    public Provider applicationProvider;

    public Provider appIdProvider;

    public Provider<FeedbackTheme> themeProvider;

    public Provider settingsProvider;

    public Provider eventsProvider;

    public Provider logProvider;

    public Provider<FeedbackSdk> sdkCoreProvider;

    public SdkComponent(ConfigModule module, Application application, String appId, SettingsAdapter settingsAdapter, EventsListenerAdapter eventsListenerAdapter, LogListenerAdapter logListenerAdapter) {
        this.application = application;
        this.eventsListener = eventsListenerAdapter;
        this.logListener = logListenerAdapter;
        this.settings = settingsAdapter;
        // Builds every provider; until it returns, sdkCoreProvider and themeProvider are null.
        initialize(module, application, appId, settingsAdapter, eventsListenerAdapter, logListenerAdapter);

    }

    public void initialize(final ConfigModule module, final Application application, String appId, SettingsAdapter settings, EventsListenerAdapter eventsListener, LogListenerAdapter logListener) {
        this.applicationProvider = InstanceFactory.create(application);
        this.appIdProvider = InstanceFactory.create(appId);
        this.themeProvider = DoubleCheck.provider(new ThemeProvider(module));
        this.settingsProvider = InstanceFactory.create(settings);
        this.eventsProvider = InstanceFactory.create(eventsListener);
        this.logProvider = InstanceFactory.create(logListener);
        // Order matters: applicationProvider is read here, so it must be assigned first.
        Provider contextLazy = DoubleCheck.provider(new ActivityLifecycleTrackerFactory(module, applicationProvider));
        // DoubleCheck gives one SDK instance per provider set; calling initialize again replaces
        // the providers, so the next get builds a new SDK.
        this.sdkCoreProvider = DoubleCheck.provider(new FeedbackSdkFactory(module, applicationProvider, appIdProvider, themeProvider,
                settingsProvider, eventsProvider, logProvider, contextLazy));
    }

    public void injectMembers(final FeedbackClient instance) {
        instance.feedbackSDK = sdkCoreProvider.get();
        instance.uxFbOnEventsListenerWrapper = this.eventsListener;
        instance.uxFbOnLogListenerWrapper = this.logListener;
        instance.uxFbSettingsWrapper = this.settings;
        instance.uxFbThemeWrapper = this.themeProvider.get();
    }

    public Application getApplication() {
        return this.application;
    }
}
