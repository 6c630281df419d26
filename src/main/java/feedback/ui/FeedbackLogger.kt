/*
 * Writes debug text to Logcat under the given tag and sends the same text to a listener, but only
 * while debug is enabled in the settings. Every method is synchronized on the logger, so each
 * message reaches both outputs before another call starts.
 */
package feedback.ui

import android.util.Log
import java.io.ByteArrayOutputStream
import java.io.PrintStream

class FeedbackLogger(private val settings: SdkSettings, private val feedbackLogListener: TextListener, private val tag: String) {

    @Synchronized
    fun logException(ex: Throwable) {
        if (settings.isDebugEnabled) {
            try {
                // The stack trace is printed into memory so that the same text can go to both
                // outputs; if that fails, it is printed the default way instead.
                val os = ByteArrayOutputStream()
                val ps = PrintStream(os)
                ex.printStackTrace(ps)
                ps.close()
                Log.d(tag, String.format("Exception: %s", String(os.toByteArray())))
                feedbackLogListener.onLog(String.format("Exception: %s", String(os.toByteArray())))
                os.close()
            } catch (e: Exception) {
                ex.printStackTrace()
            }
        }
    }

    @Synchronized
    fun logEvent(event: LogMessage) {
        if (settings.isDebugEnabled) {
            Log.d(tag, event.format)
            feedbackLogListener.onLog(event.format)
        }
    }

    @Synchronized
    fun logEventWithParams(event: LogMessage, vararg param: String) {
        if (settings.isDebugEnabled) {
            // The message's format string takes the params in order, as in String.format.
            Log.d(tag, String.format(event.format, *param))
            feedbackLogListener.onLog(String.format(event.format, *param))
        }
    }
}
