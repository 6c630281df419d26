package feedback.ui;

import java.util.Map;

import rd.a_2;

/**
 * Keeps providers rather than resolved values, so nothing is created when it is built.
 * AppComponent passes it to LoaderFactoryImpl.
 */
public final class DependencyHolder {
    public final a_2<NetworkApi> networkApiProvider;
    public final a_2<SdkSettings> settingsProvider;
    public final a_2<FeedbackLogger> loggerProvider;
    public final a_2<ah.k0_2> scopeProvider;
    public final a_2<Map<String, Integer>> countsProvider;
    public final a_2<Map<String, ah.w1_2>> jobsProvider;

    public DependencyHolder(a_2<NetworkApi> networkApi, a_2<SdkSettings> settings, a_2<FeedbackLogger> logger,
            a_2<ah.k0_2> scope, a_2<Map<String, Integer>> counts, a_2<Map<String, ah.w1_2>> jobs) {
        this.networkApiProvider = networkApi;
        this.settingsProvider = settings;
        this.loggerProvider = logger;
        this.scopeProvider = scope;
        this.countsProvider = counts;
        this.jobsProvider = jobs;
    }
}
