/*
 * Reads and drives the Robolectric window hierarchy. windows() lists the shown root views, all()
 * flattens them top window first, and find() and shown() pick a view by its text, description or
 * id name. tap() and type() act on a view and then run the main looper, so posted work is done
 * before the caller checks the result.
 */
package feedback

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import org.robolectric.Shadows.shadowOf

/** What the screen shows (every window, the top one last), and a user's taps and typing on it. */
object Screen {
    /**
     * Takes every root view the window manager holds, in its order, and drops those not shown,
     * such as dismissed dialogs.
     */
    fun windows(): List<View> = WindowManagerGlobal.getInstance().let { global ->
        global.viewRootNames.map { global.getRootView(it) }.filter { it.isShown }
    }

    /**
     * Lazily walks a view and all its descendants, each parent before its children, depth first.
     */
    private fun views(view: View): Sequence<View> = sequenceOf(view) +
        ((view as? ViewGroup)?.let { group -> (0 until group.childCount).asSequence().flatMap { views(group.getChildAt(it)) } } ?: emptySequence())

    /** The views shown, from the top window down. */
    fun all(): List<View> = windows().reversed().flatMap { views(it).filter { view -> view.isShown }.toList() }

    /**
     * The view showing [what] as its text, else as its description or id name; "text#2" is the
     * second one on the screen. Null when none shows.
     */
    fun find(what: String): View? {
        // "4#2" splits into text 4 and position 2; with no '#' the position is 1, and a suffix
        // that is not a number also gives 1 while the text is still cut at the last '#'.
        val text = what.substringBeforeLast('#')
        val nth = what.substringAfterLast('#', "1").toIntOrNull()?.takeIf { '#' in what } ?: 1
        val onScreen = all()
        // The fallback match is the content description or the resource entry name; ids whose top
        // byte is zero are not looked up, and a lookup that throws counts as no match.
        val named = { view: View ->
            view.contentDescription == text || (view.id != View.NO_ID && view.id ushr 24 != 0 &&
                runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() == text)
        }
        // Matches by text win over matches by name; the nth match counts from the top window, and
        // getOrNull gives null when there are fewer.
        return onScreen.filter { (it as? TextView)?.text?.toString() == text }.ifEmpty { onScreen.filter(named) }.getOrNull(nth - 1)
    }

    fun shown(what: String): View = find(what) ?: error("nothing on the screen shows \"$what\"")

    /**
     * Taps the view; a label of a slider (NPS, rating) is a touch on the slider under its middle.
     * A plain text takes the tap and nothing happens, as on a device.
     */
    fun tap(what: String) {
        val view = shown(what)
        // The first clickable view from the view up through its parents takes the click, so a tap
        // on an option's label reaches its row.
        val clickable = generateSequence(view) { it.parent as? View }.firstOrNull { it.isClickable }
        if (clickable != null) {
            clickable.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            return
        }
        // With no clickable ancestor, the nearest ancestor containing a SeekBar gives the slider;
        // with none the tap does nothing.
        val bar = generateSequence(view.parent as? View) { it.parent as? View }
            .firstNotNullOfOrNull { parent -> views(parent).filterIsInstance<SeekBar>().firstOrNull() }
            ?: return
        // x is the label's centre relative to the bar's left edge: a label at screen x 100 and 20
        // wide over a bar at x 40 touches the bar at 70.
        val at = IntArray(2).also { view.getLocationOnScreen(it) }[0] + view.width / 2f -
            IntArray(2).also { bar.getLocationOnScreen(it) }[0]
        val time = SystemClock.uptimeMillis()
        // A down and an up at the same point and time make up the touch, at the bar's vertical
        // middle.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            bar.dispatchTouchEvent(MotionEvent.obtain(time, time, action, at, bar.height / 2f, 0))
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Types into the first empty text input shown. */
    fun type(text: String) {
        // Only empty inputs qualify, so successive calls fill successive fields.
        val input = all().filterIsInstance<EditText>().firstOrNull { it.text.isEmpty() } ?: error("no empty text input shows")
        input.requestFocus()
        input.setText(text)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
