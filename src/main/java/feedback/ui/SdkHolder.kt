/*
 * Builds the SDK's root component, wrapping the settings and both optional listeners in adapters,
 * and stores it in UxFbComponent's static field before returning it.
 */
package feedback.ui

import android.app.Application
import feedback.UxFbComponent
import ru.ixrenia.pub.sdk.UxFbOnEventsListener
import ru.ixrenia.pub.sdk.UxFbOnLogListener
import ru.ixrenia.pub.sdk.UxFbSettings

object SdkHolder {
    /**
     * Builds the SDK's root component and keeps it as UxFbComponent before anything is injected,
     * since building the theme reads the application through it.
     */
    fun createComponent(
        application: Application,
        appId: String,
        settings: UxFbSettings,
        listener: UxFbOnEventsListener?,
        logListener: UxFbOnLogListener?
    ): UxFbComponent {
        val component = SdkComponent(
            ConfigModule(), application, appId, SettingsAdapter(settings),
            EventsListenerAdapter(listener), LogListenerAdapter(logListener)
        )
        // Each call replaces the component stored by the previous one.
        UxFbComponent.uxFbComponent = component
        return component
    }
}
