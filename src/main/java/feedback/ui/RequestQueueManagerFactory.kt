/*
 * Dagger factory that assembles a RequestQueueManager from the network API, logger, settings,
 * cache helper, event callback and a campaign map keyed by string.
 */
package feedback.ui

import dagger.internal.Factory
import dagger.internal.Preconditions
import feedback.shared.sdk.api.network.entities.Campaign
import javax.inject.Provider

/**
 * Dagger factory for RequestQueueManager.
 */
internal class RequestQueueManagerFactory constructor(
    private val module: CampaignModule,
    private val networkApiProvider: Provider<NetworkApi>,
    private val logEventsProvider: Provider<FeedbackLogger>,
    private val settingsProvider: Provider<SdkSettings>,
    private val dbApiProvider: Provider<FeedbackCacheHelper>,
    private val feedbackEventsListenerProvider: Factory<FeedbackCallback>,
    private val campaignsProvider: Provider<MutableMap<String, Campaign>>
) : Factory<RequestQueueManager> {
    /**
     * Every call resolves all providers again and builds a new queue manager. checkNotNullFromProvides
     * throws if given null.
     */
    public override fun `get`(): RequestQueueManager {
        // Providers are read in RequestQueueManager constructor order. Each read may create a new
        // object, since NetworkApiFactory returns a fresh NetworkApi per get.
        val instanceNetworkApiRepository: NetworkApi = networkApiProvider.get()
        val instanceLogEvents: FeedbackLogger = logEventsProvider.get()
        val instanceSettings: SdkSettings = settingsProvider.get()
        val instanceDbApiRepository: FeedbackCacheHelper = dbApiProvider.get()
        val instanceFeedbackEventsListenerRepository: FeedbackCallback = feedbackEventsListenerProvider.get()
        // Passed as a mutable map, so the manager gets whatever map the provider hands out; no
        // copy is made here.
        val instanceCampaigns: MutableMap<String, Campaign> = campaignsProvider.get()
        // A Kotlin constructor never returns null, so this check always passes the new manager
        // straight through.
        return Preconditions.checkNotNullFromProvides(
            RequestQueueManager(
                instanceNetworkApiRepository,
                instanceLogEvents,
                instanceSettings,
                instanceDbApiRepository,
                instanceFeedbackEventsListenerRepository,
                instanceCampaigns
            )
        )
    }
}
