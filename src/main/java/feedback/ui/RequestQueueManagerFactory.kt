package feedback.ui

import dagger.internal.Factory
import dagger.internal.Preconditions
import feedback.shared.sdk.api.network.entities.Campaign
import javax.inject.Provider
import feedback.ui.FeedbackLogger as LogEvents
import feedback.ui.NetworkApi as CampaignRepository
import feedback.ui.RequestQueueManager as CampaignsUseCase
import feedback.ui.SdkSettings as Settings

/**
 * Dagger factory for CampaignsUseCase.
 */
internal class RequestQueueManagerFactory constructor(
    private val module: CampaignModule,
    private val networkApiProvider: Provider<CampaignRepository>,
    private val logEventsProvider: Provider<LogEvents>,
    private val settingsProvider: Provider<Settings>,
    private val dbApiProvider: Provider<FeedbackCacheHelper>,
    private val feedbackEventsListenerProvider: Factory<FeedbackCallback>,
    private val campaignsProvider: Provider<MutableMap<String, Campaign>>
) : Factory<CampaignsUseCase> {
    /**
     * Every call resolves all providers again and builds a new use case. checkNotNullFromProvides
     * throws if given null.
     */
    public override fun `get`(): CampaignsUseCase {
        val instanceNetworkApiRepository: CampaignRepository = networkApiProvider.get()
        val instanceLogEvents: LogEvents = logEventsProvider.get()
        val instanceSettings: Settings = settingsProvider.get()
        val instanceDbApiRepository: FeedbackCacheHelper = dbApiProvider.get()
        val instanceFeedbackEventsListenerRepository: FeedbackCallback = feedbackEventsListenerProvider.get()
        val instanceCampaigns: MutableMap<String, Campaign> = campaignsProvider.get()
        return Preconditions.checkNotNullFromProvides(
            CampaignsUseCase(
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
