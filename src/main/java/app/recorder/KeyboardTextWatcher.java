/*
 * Turns text edits made while the soft keyboard is showing into tap gestures, on the assumption
 * that the edit came from a key press. Only afterTextChanged acts: it checks keyboard visibility
 * and then calls sendKeyboardClick, which queues a one-point tap aimed at a fixed placeholder
 * view. Any exception is logged and never reaches the text field.
 */
package app.recorder;

import android.text.Editable;
import android.text.TextWatcher;

import pro.userx.Bounds;

public class KeyboardTextWatcher implements TextWatcher {
    private static final String LOG_TAG = "UserXTextWatcher";
    /**
     * One shared target for every keyboard tap: empty identifiers, the label "Keyboard" and
     * zero-size bounds, so these taps are not tied to any real view.
     */
    private static final ViewInfo keyboardTarget = new ViewInfo("", "Keyboard", "", false, false, new Bounds(0, 0, 0, 0), 0);

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Every call makes its own one-point gesture: a queued tap keeps its time, and stripping one
     * tap's points leaves the next tap whole.
     */
    public static void sendKeyboardClick() {
        try {
            // The point sits at (0, 0) and is stamped with elapsed realtime, the same clock the
            // window callback uses for its gesture points.
            TouchPath tap = new TouchPath(0, new TouchPoint(0, 0, TimeUtils.getElapsedRealtime()));
            ((UserXSdk) UserXSdk.getApi()).enqueueTouch(tap, keyboardTarget, GestureType.TAP);
        } catch (Exception e) {
            UserXLog.logErrorWithThrowable(LOG_TAG, "Error in sendInputKeyEvent!", e);
        }
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
        try {
            // An edit made while the keyboard is hidden, such as one set from code, sends nothing.
            if (ScreenshotUtils.isKeyboardVisible()) {
                UserXLog.logDebug(LOG_TAG, "looks like keyboard clicked, send CLICK event");
                sendKeyboardClick();
            }
        } catch (Exception e) {
            UserXLog.logErrorWithThrowable(LOG_TAG, "Error in UserXTextWatcher!", e);
        }
    }
}
