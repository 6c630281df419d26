/*
 * Dagger factory that resolves all providers, checks that the current process and the app id are
 * acceptable, and then builds a new FeedbackSdk on every get() call. Either failed check throws
 * TrackedEventException before anything is built.
 */
package feedback.ui

import android.app.Application
import android.text.TextUtils
import javax.inject.Provider
import dagger.internal.Preconditions
import dagger.internal.Factory
import feedback.core.FeedbackSdk

class FeedbackSdkFactory(private val module: ConfigModule,
                         private val application: Provider<Application>,
                         private val appId: Provider<String>,
                         private val theme: Provider<FeedbackTheme>,
                         private val settings: Provider<SettingsAdapter>,
                         private val eventsListener: Provider<EventsListenerAdapter>,
                         private val logListener: Provider<LogListenerAdapter>,
                         private val activityHelper: Provider<ActivityLifecycleTracker>
) : Factory<FeedbackSdk> {

override fun get(): FeedbackSdk {
    val application = application.get()
    val appId = appId.get()
    val theme = theme.get()
    val settings = settings.get()
    val eventsListener = eventsListener.get()
    val logListener = logListener.get()
    val activityHelper = activityHelper.get()
    // The SDK may only be started in the process configured in the settings
    if (!TextUtils.equals(application.packageName + settings.settings.processName,
            SdkUtils.getProcessName(application))
    ) {
        // The expected name is the package name plus the configured suffix, so package
        // "com.example.app" with processName ":feedback" must run in "com.example.app:feedback". A
        // null process name never matches, so the exception is thrown with an empty string.
        throw TrackedEventException(
            LogMessage.LAUNCHED_WRONG_PROCESS,
            SdkUtils.getProcessName(application) ?: ""
        )
    }
    // Only the length is checked: the id must be exactly 25 characters.
    if (appId.length != 25) {
        throw TrackedEventException(LogMessage.APP_ID_IS_WRONG, appId)
    }
    // The constructor result is never null, so this check passes the new instance through.
    return Preconditions.checkNotNullFromProvides(
        FeedbackSdk(
            application.applicationContext,
            appId,
            settings,
            theme,
            eventsListener,
            logListener,
            activityHelper
        )
    )
}

}
