/*
 * Appends one query parameter for each requested name, in list order and with repeats kept; os,
 * osVersion, device, language and uid take their values from the OS build or UrlBuilder's
 * companion, and a null value is also sent as nodata.
 */
package feedback.ui

import android.net.Uri
import android.os.Build

/**
 * Device values a transform may add to its URL, by name; unknown names are sent as "nodata".
 */
object UriParams {
    fun appendSystemParams(builder: Uri.Builder, system: List<String>) {
        system.forEach { name ->
            val value = when (name) {
                "os" -> "android"
                "osVersion" -> Build.VERSION.RELEASE
                "device" -> Build.MODEL
                "language" -> UrlBuilder.language
                "uid" -> UrlBuilder.uid
                else -> null
            }
            builder.appendQueryParameter(name, value ?: "nodata")
        }
    }
}
