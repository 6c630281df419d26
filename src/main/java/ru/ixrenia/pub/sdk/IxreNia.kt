/*
 * The survey SDK's public surface, with its one instance kept in the companion. setup builds a
 * FeedbackClient only while none exists. If that constructor throws TrackedEventException, a
 * message formatted from the exception's event and param is logged under the IxreNia tag. sdk then
 * stays null, so a later setup tries again. Everyone who calls getSdk gets the same object, so
 * theme, listener and property changes made through it are seen by all.
 */
package ru.ixrenia.pub.sdk

import android.app.Application
import android.util.Log
import feedback.ui.FeedbackClient
import feedback.ui.TrackedEventException

/**
 * The survey SDK. setup builds it once; getSdk gives it, or null before setup or after a setup that
 * the SDK refused.
 */
interface IxreNia {
    val appId: String
    var campaignListener: UxFbOnEventsListener?
    var logListener: UxFbOnLogListener?
    val properties: MutableMap<String, String>
    val settings: UxFbSettings
    var theme: UxFbTheme

    fun startCampaign(eventName: String)
    fun startCampaign(eventName: String, attributes: UxFbAttributes)
    fun stopCampaign()

    companion object {
        private var sdk: IxreNia? = null

        /** A repeated setup keeps the SDK that the first one built. */
        fun setup(
            application: Application,
            appId: String,
            settings: UxFbSettings,
            listener: UxFbOnEventsListener? = null,
            logListener: UxFbOnLogListener? = null
        ) {
            if (sdk != null) {
                return
            }
            try {
                sdk = FeedbackClient(application, appId, settings, listener, logListener)
            } catch (e: TrackedEventException) {
                Log.e("IxreNia", e.event.format.format(e.param))
            }
        }

        fun getSdk(): IxreNia? = sdk
    }
}
