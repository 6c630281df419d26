/*
 * Forwards SDK log messages to Dart, but only while an activity is set.
 */
package ixrenia

import android.app.Activity
import io.flutter.plugin.common.MethodChannel
import ru.ixrenia.pub.sdk.UxFbOnLogListener

class LogListener(private val channel: MethodChannel) : UxFbOnLogListener {
    private var activity: Activity? = null
    fun setActivity(activity: Activity?) {
        this.activity = activity
    }

    override fun uxFbOnLog(message: String) {
        // With no activity, the message is dropped. Otherwise the channel call is posted to the
        // activity's UI thread.
        activity?.runOnUiThread {
            channel.invokeMethod(
                "onLogReceive",
                mapOf("message" to message)
            )
        }
    }
}
