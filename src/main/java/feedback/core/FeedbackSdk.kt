/*
 * Wires the survey SDK when constructed and decides when a triggered campaign is shown. The
 * constructor builds an AppComponent, publishes it in sdkComponent and injects the lateinit
 * collaborators, then logs its setup and checks toggles in the background. startCampaign runs a
 * chain of guards and schedules one delayed job per event in jobs. When the delay and any server
 * attribute check complete, it hands the campaign to show.
 */
package feedback.core

import android.content.Context
import feedback.ui.ActivityLifecycleTracker
import feedback.ui.ApiEndpoint
import feedback.ui.AppComponent
import feedback.ui.CampaignManagerHelper
import feedback.ui.EventsListenerAdapter
import feedback.ui.FeedbackCallback
import feedback.ui.FeedbackLogger
import feedback.ui.FeedbackTheme
import feedback.ui.LogListenerAdapter
import feedback.ui.LogMessage
import feedback.ui.ParamsHolder
import feedback.ui.ParamsProvider
import feedback.ui.SessionFactory
import feedback.ui.SettingsAdapter
import feedback.ui.SourceName
import feedback.ui.CampaignModule
import feedback.ui.UrlBuilder
import feedback.ui.checkAttributesContinuation
import feedback.ui.checkToggles
import feedback.ui.startCampaignCoroutine
import feedback.shared.sdk.api.network.entities.AttributeRule
import feedback.shared.sdk.api.network.entities.Campaign
import feedback.shared.sdk.api.network.entities.TargetingType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The survey SDK's core: it builds the SDK's graph, checks the feature toggle and loads the
 * campaigns, then starts the campaign an event triggers once its checks pass.
 */
class FeedbackSdk(
    context: Context,
    val appId: String,
    private val settings: SettingsAdapter,
    private val theme: FeedbackTheme,
    eventsListener: EventsListenerAdapter,
    logListener: LogListenerAdapter,
    activityTracker: ActivityLifecycleTracker
) {
    lateinit var logger: FeedbackLogger
    lateinit var feedbackCallback: FeedbackCallback
    lateinit var paramsHolder: ParamsHolder
    lateinit var campaigns: MutableMap<String, Campaign>
    lateinit var activityHelper: CampaignManagerHelper
    lateinit var jobs: MutableMap<String, Job>
    lateinit var sessionFactory: SessionFactory

    init {
        val appComponent = AppComponent(CampaignModule(), context, appId, settings, eventsListener, logListener, activityTracker)
        // Each new FeedbackSdk replaces the companion's graph.
        sdkComponent = appComponent
        // inject must run before the log lines below, because logger and the other lateinit
        // properties are unset until then and reading them throws.
        appComponent.inject(this)
        logger.logEventWithParams(LogMessage.INIT_SDK, SourceName.nameOf(settings.targetPlatformCode), appComponent.version)
        logger.logEventWithParams(LogMessage.USE_SERVER, appComponent.apiClientFactory.create(ApiEndpoint.EMPTY).build())
        logger.logEventWithParams(LogMessage.USE_CREDENTIALS, appId)
        logger.logEventWithParams(LogMessage.USE_LANGUAGE, UrlBuilder.language)
        val toggleManager = appComponent.eventsListener
        // Launched, not awaited, so the constructor returns before the toggle check finishes.
        toggleManager.scope.launch { checkToggles(toggleManager) }
    }

    /**
     * Starts the campaign whose TRIGGER targeting is [eventName], after its delay, when no other
     * campaign is shown and its local (and, for LIST attributes, the server's) checks pass.
     */
    fun startCampaign(eventName: String, params: ParamsProvider) {
        logger.logEventWithParams(LogMessage.CAMPAIGN_STARTING, eventName)
        val campaign = campaigns[eventName]
        if (campaign == null) {
            logger.logEventWithParams(LogMessage.CAMPAIGN_NOT_FOUND, eventName)
            // An unknown event is still reported to the callback by its name.
            feedbackCallback.onMessage(eventName)
            return
        }
        if (activityHelper.activeCampaign != null) {
            logger.logEventWithParams(LogMessage.CAMPAIGN_IS_STARTED, eventName)
            return
        }
        // A job still waiting out this event's delay blocks a second schedule until it runs.
        if (jobs.containsKey(eventName)) {
            logger.logEventWithParams(LogMessage.CAMPAIGN_ALREADY_START, eventName)
            return
        }
        // first throws NoSuchElementException when the campaign has no TRIGGER targeting whose
        // value is eventName.
        val targeting = campaign.targeting.first { it.type == TargetingType.TRIGGER && it.value.string == eventName }
        val checker = sessionFactory.createSession(campaign, eventName, targeting, params)
        // Because of the short-circuit, checkGlobalDelay is skipped when checkAttributes fails.
        if (!checker.checkAttributes() || !checker.checkGlobalDelay()) return
        // A missing count means 0. Example: a count of 2 swallows the next two events (2 to 1,
        // then 1 to 0), and the third one proceeds.
        val skip = checker.startEventCounts[eventName] ?: 0
        if (skip > 0) {
            checker.startEventCounts[eventName] = skip - 1
            logger.logEventWithParams(LogMessage.CAMPAIGN_START_COUNT, eventName, targeting.counts.toString(), (skip - 1).toString())
            return
        }
        if (targeting.delay > 0) {
            logger.logEventWithParams(LogMessage.CAMPAIGN_START_WITH_DELAY, eventName, targeting.delay.toString())
        }
        // LIST attributes are checked by the server.
        val serverAttributes = targeting.attributes.orEmpty()
            .filter { it.rule == AttributeRule.LIST }
            .map { it.attributeName to (params.getParams()[it.attributeName]?.toString() ?: "") }
        // The attribute values were read above at event time, so changes to params during the
        // delay are not seen; a missing parameter is sent as an empty string.
        jobs[eventName] = checker.coroutineScope.launch(Dispatchers.Main) {
            checker.startCampaignCoroutine(targeting.delay) {
                // Removed before showing, so the same event can be scheduled again right away.
                jobs.remove(eventName)
                if (serverAttributes.isEmpty()) {
                    show(campaign, eventName)
                } else {
                    // With LIST attributes, show runs only through the continuation after the
                    // server check.
                    checker.coroutineScope.launch {
                        checkAttributesContinuation(checker, serverAttributes) { show(campaign, eventName) }
                    }
                }
            }
        }
    }

    /** Shows the campaign on the tracked activity; with none tracked it does not start. */
    private fun show(campaign: Campaign, eventName: String) {
        // Without a tracked activity the campaign is logged and dropped, not retried.
        if (activityHelper.activityHolder.activity == null) {
            logger.logEventWithParams(LogMessage.CAMPAIGN_NO_ACTIVITY, eventName)
        } else {
            activityHelper.show(campaign, theme)
        }
    }

    companion object {
        /** The graph of the SDK set up last. */
        lateinit var sdkComponent: AppComponent
    }
}
