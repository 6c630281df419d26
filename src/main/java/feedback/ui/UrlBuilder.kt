/*
 * Fills an endpoint's path template and puts a server in front of it. build replaces every
 * occurrence of each known placeholder and leaves unknown ones as written; uid is fixed for the
 * process, while language is read from the default locale on every build.
 */
package feedback.ui

import java.net.URLEncoder
import java.util.Locale
import java.util.UUID

/**
 * The URL of one endpoint: the settings' dedicated server (SdkSettings.getApiUrlDedicated gives it) or else
 * the SDK's own, then the endpoint's path with its placeholders filled.
 */
class UrlBuilder(
    private val endpoint: ApiEndpoint,
    private val settings: SdkSettings,
    private val appId: String,
    private val baseUrl: String,
    private val apiVersion: String
) {
    /** For CHECK_ATTRIBUTES. */
    var campaignId = 0

    fun build(): String {
        // Trailing slashes are trimmed from the chosen server, so a path that starts with a slash
        // joins it with exactly one.
        val server = settings.apiUrlDedicated.ifEmpty { baseUrl }.trimEnd('/')
        return server + endpoint.path
            .replace("{apiVersion}", apiVersion)
            .replace("{appId}", encode(appId))
            .replace("{projectId}", encode(appId))
            .replace("{uid}", uid)
            .replace("{language}", encode(language))
            .replace("{campaignId}", campaignId.toString())
            .replace("{debug}", settings.isDebugEnabled.toString())
    }

    private fun encode(value: String) = URLEncoder.encode(value, "UTF-8")

    companion object {
        /** The device's id towards the server, one per process. */
        val uid: String = UUID.randomUUID().toString()

        val language: String
            get() = Locale.getDefault().language
    }
}
