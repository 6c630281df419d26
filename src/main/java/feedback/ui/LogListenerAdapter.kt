/*
 * Forwards log text to the host log listener, if one is set.
 */
package feedback.ui

import ru.ixrenia.pub.sdk.UxFbOnLogListener

class LogListenerAdapter(var listener: UxFbOnLogListener?) : TextListener {
    override fun onLog(message: String) {
        listener?.uxFbOnLog(message)
    }
}
