package app.recorder;

import android.text.Editable;
import android.text.TextWatcher;

import pro.userx.Bounds;

public class KeyboardTextWatcher implements TextWatcher {
    private static final String LOG_TAG = "UserXTextWatcher";
    /**
     * Keyboard taps go to this fixed placeholder target with zero bounds; no real view is located
     * for them.
     */
    private static final ViewInfo keyboardTarget = new ViewInfo("", "Keyboard", "", false, false, new Bounds(0, 0, 0, 0), 0);
    private static final ScreenGroup keyboardGesture = new ScreenGroup(0, new TouchPoint(0, 0, 0L));

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Every call reuses the one static gesture and only refreshes its point time, so no objects
     * are allocated per keystroke.
     */
    public static void sendKeyboardClick() {
        try {
            ScreenGroup screenGroup = keyboardGesture;
            ((TouchPoint) screenGroup.getScreens().get(0)).setTime(TimeUtils.getElapsedRealtime());
            ((UserXSdk) UserXSdk.getApi()).enqueueTouch(screenGroup, keyboardTarget, GestureType.TAP);
        } catch (Exception e) {
            UserXLog.logErrorWithThrowable(LOG_TAG, "Error in sendInputKeyEvent!", e);
        }
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
        try {
            // Text changes while the keyboard is hidden send nothing.
            if (ScreenshotUtils.isKeyboardVisible()) {
                UserXLog.logDebug(LOG_TAG, "looks like keyboard clicked, send CLICK event");
                sendKeyboardClick();
            }
        } catch (Exception e) {
            UserXLog.logErrorWithThrowable(LOG_TAG, "Error in UserXTextWatcher!", e);
        }
    }
}
