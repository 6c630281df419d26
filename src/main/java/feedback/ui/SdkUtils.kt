/*
 * Stateless helpers for formatting ARGB colours as hex strings, finding the current process name
 * and styling a pressed-state button. The process name lookup tries up to three sources in turn
 * and returns null if all of them fail.
 */
package feedback.ui

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import android.util.Log
import android.widget.TextView
import java.lang.reflect.Method
import java.util.Locale

object SdkUtils {

fun toHexColor(i: Int): String {
    // Each channel is masked to 0..255 and padded to two digits, so 0x05 becomes "05".
    var alphaHex = (i shr 24 and 0xFF).toString(16)
    if (alphaHex.length == 1) {
        alphaHex = "0$alphaHex"
    }
    var redHex = (i shr 16 and 0xFF).toString(16)
    if (redHex.length == 1) {
        redHex = "0$redHex"
    }
    var greenHex = (i shr 8 and 0xFF).toString(16)
    if (greenHex.length == 1) {
        greenHex = "0$greenHex"
    }
    var blueHex = (i and 0xFF).toString(16)
    if (blueHex.length == 1) {
        blueHex = "0$blueHex"
    }
    // A fully opaque alpha is left out
    if ("ff" == alphaHex) {
        alphaHex = ""
    }
    return "#$alphaHex$redHex$greenHex$blueHex".uppercase(Locale.ROOT)
}

@SuppressLint("PrivateApi", "DiscouragedPrivateApi")
fun getProcessName(application: Application): String? {
    // From API 28 the public Application.getProcessName is used.
    if (Build.VERSION.SDK_INT >= 28) {
        return Application.getProcessName()
    }
    try {
        // Older versions read ActivityThread.currentProcessName by reflection; any Throwable is
        // logged and the code falls through.
        val clazz = Class.forName("android.app.ActivityThread")
        val declaredMethod: Method = clazz.getDeclaredMethod("currentProcessName")
        declaredMethod.setAccessible(true)
        val value: Any? = declaredMethod.invoke(null)
        if (value is String) {
            return value
        }
    } catch (e: Throwable) {
        Log.d("TAG", "Unable to check ActivityThread for processName", e)
    }
    // As a last resort the running processes are searched for this process id.
    val processId: Int = Process.myPid()

    val manager = application.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?

    if (manager != null) {
        val processes = manager.runningAppProcesses
        if (processes != null && processes.isNotEmpty()) {
            for (processInfo in processes) {
                if (processInfo.pid == processId) {
                    return processInfo.processName
                }
            }
        }
    }
    // The factory treats a null here as a wrong process.
    return null
}

fun applyDesign(view: TextView, stringId: Int, design: StyleSource) {
    // Builds a rounded rectangle with a 3dp radius and a button-coloured stroke, used only as the
    // pressed-state drawable, with text in the accent colour.
    val shapeBuilder = ShapeBuilder().rectangle()
    shapeBuilder.params.strokeColor = design.buttonColor.color
    val topLeftRadius = dpToPxInt(3)
    val topRightRadius = dpToPxInt(3)
    val bottomRightRadius = dpToPxInt(3)
    val bottomLeftRadius = dpToPxInt(3)
    val params = shapeBuilder.params
    params.topLeftRadius = topLeftRadius
    params.topRightRadius = topRightRadius
    params.bottomRightRadius = bottomRightRadius
    params.bottomLeftRadius = bottomLeftRadius
    val drawable = shapeBuilder.build()
    view.setText(stringId)
    view.setTextColor(design.accentColor().color)
    val stateDrawable = StateDrawable()
    stateDrawable.pressedDrawable = drawable
    view.setBackground(stateDrawable.buildStateList())
}

}
