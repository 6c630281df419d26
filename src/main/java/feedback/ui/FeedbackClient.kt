/*
 * Public entry point of the SDK. Creating it builds the dependency component from the constructor
 * arguments and injects the wrappers below into this object. After that, every property reads or
 * writes through those wrappers, and the campaign calls delegate to FeedbackSdk.
 */
package feedback.ui

import android.app.Application
import feedback.core.FeedbackSdk
import javax.inject.Inject
import ru.ixrenia.pub.sdk.UxFbAttributes
import ru.ixrenia.pub.sdk.UxFbOnEventsListener
import ru.ixrenia.pub.sdk.UxFbOnLogListener
import ru.ixrenia.pub.sdk.UxFbSettings
import ru.ixrenia.pub.sdk.UxFbTheme
import ru.ixrenia.pub.sdk.IxreNia

public class FeedbackClient(
    application: Application,
    appId: String,
    settings: UxFbSettings,
    listener: UxFbOnEventsListener?,
    logListener: UxFbOnLogListener?
) : IxreNia {

    @Inject
    lateinit var feedbackSDK: FeedbackSdk

    @Inject
    lateinit var uxFbSettingsWrapper: SettingsAdapter

    @Inject
    lateinit var uxFbOnLogListenerWrapper: LogListenerAdapter

    @Inject
    lateinit var uxFbOnEventsListenerWrapper: EventsListenerAdapter

    @Inject
    lateinit var uxFbThemeWrapper: FeedbackTheme

    /**
     * Injection runs during construction, so the lateinit fields are set before any property or
     * method can be called. It throws if the created component is not an SdkComponent.
     */
    init {
        (SdkHolder.createComponent(application, appId, settings, listener, logListener) as SdkComponent).injectMembers(this)
    }

    override val appId: String
        get() = feedbackSDK.appId

    override var campaignListener: UxFbOnEventsListener?
        get() = uxFbOnEventsListenerWrapper.listener
        set(value) {
            uxFbOnEventsListenerWrapper.listener = value
        }

    override var logListener: UxFbOnLogListener?
        get() = uxFbOnLogListenerWrapper.listener
        set(value) {
            uxFbOnLogListenerWrapper.listener = value
        }

    override val properties: MutableMap<String, String>
        get() = feedbackSDK.paramsHolder.params

    override val settings: UxFbSettings
        get() = uxFbSettingsWrapper.settings

    override var theme: UxFbTheme
        get() = uxFbThemeWrapper.theme
        set(value) {
            uxFbThemeWrapper.theme = value
        }

    override fun startCampaign(eventName: String) {
        // Without attributes, an empty ExtrasHolder is passed in their place.
        feedbackSDK.startCampaign(eventName, ExtrasHolder())
    }

    override fun startCampaign(eventName: String, attributes: UxFbAttributes) {
        feedbackSDK.startCampaign(eventName, AttributesProvider(attributes))
    }

    /**
     * Cancels the active campaign and clears it, publishes null to the campaign holder, then
     * cancels every job in the SDK's job map. The map is cleared only after all jobs have been
     * cancelled.
     */
    override fun stopCampaign() {
        val campaignManagerHelper = feedbackSDK.activityHelper
        campaignManagerHelper.activeCampaign?.cancel()
        campaignManagerHelper.activeCampaign = null
        campaignManagerHelper.campaignHolder.update(null)
        feedbackSDK.jobs.forEach { (_, job) ->
            job.cancel()
        }
        feedbackSDK.jobs.clear()
    }
}
