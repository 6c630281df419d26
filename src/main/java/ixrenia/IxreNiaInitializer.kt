/*
 * Starts the SDK with its default settings, adjusted to report a Flutter target platform and an
 * optional dedicated API URL.
 */
package ixrenia

import android.app.Application
import ru.ixrenia.pub.sdk.UxFbSettings
import ru.ixrenia.pub.sdk.UxFbTargetPlatform
import ru.ixrenia.pub.sdk.IxreNia

class IxreNiaInitializer {
    companion object {
        fun initialize(application: Application, appId: String, apiUrl: String?) {
            IxreNia.setup(application,
                appId,
                UxFbSettings.default.also {
                    // A null apiUrl leaves the default setting's URL as it is.
                    if (apiUrl != null)
                        it.apiUrlDedicated = apiUrl
                    it.targetPlatform = UxFbTargetPlatform.FLUTTER
                    it.targetPlatformVersion = "2.8.1"
                })
        }
    }
}
