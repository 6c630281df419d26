/*
 * Groups six providers, for the network API, settings, logger, coroutine scope, a count map and a
 * job map, so one object can carry them into the launcher.
 */
package feedback.ui;

import java.util.Map;

import javax.inject.Provider;

/**
 * Keeps providers rather than resolved values, so nothing is created when it is built.
 * AppComponent passes it to CampaignLauncher.
 */
public final class DependencyHolder {
    public final Provider<NetworkApi> networkApiProvider;
    public final Provider<SdkSettings> settingsProvider;
    public final Provider<FeedbackLogger> loggerProvider;
    public final Provider<kotlinx.coroutines.CoroutineScope> scopeProvider;
    /**
     * Keyed by String with Integer values; in AppComponent this comes from CountsMapFactory.
     */
    public final Provider<Map<String, Integer>> countsProvider;
    /**
     * AppComponent passes its campaignDataMap provider here, so this is the same cached job map
     * that FeedbackSdk receives.
     */
    public final Provider<Map<String, kotlinx.coroutines.Job>> jobsProvider;

    public DependencyHolder(Provider<NetworkApi> networkApi, Provider<SdkSettings> settings, Provider<FeedbackLogger> logger,
            Provider<kotlinx.coroutines.CoroutineScope> scope, Provider<Map<String, Integer>> counts, Provider<Map<String, kotlinx.coroutines.Job>> jobs) {
        this.networkApiProvider = networkApi;
        this.settingsProvider = settings;
        this.loggerProvider = logger;
        this.scopeProvider = scope;
        this.countsProvider = counts;
        this.jobsProvider = jobs;
    }
}
