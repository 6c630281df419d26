/*
 * Feeds a popup window's touches to its own TouchWindowCallback by setting one shared listener on
 * the popup root and on each given scroll view. The weak set of roots is the only state, and it
 * makes install run once per root.
 */
package app.recorder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Popup windows have no Window.Callback, so their touches are taken with touch listeners on the
 * popup root and on its scrolling lists (which take the touches of their items) and fed to a
 * gesture tracker of their own. A popup gets its listeners once.
 */
public class PopupTouchInstaller {
    /**
     * Weak keys let a root that is no longer referenced elsewhere be collected and drop out of the
     * set; the synchronized wrapper guards concurrent install calls.
     */
    private static final Set<View> installed = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<View, Boolean>()));

    @SuppressLint("ClickableViewAccessibility")
    public static void install(View popupRoot, List<View> scrollViews) {
        // add returns false for a root already present, so a repeat call installs nothing.
        if (!installed.add(popupRoot)) {
            return;
        }
        Activity activity = ActivityService.findCurrentActivity();
        final TouchWindowCallback tracker = new TouchWindowCallback(activity, null);
        View.OnTouchListener listener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tracker.dispatchTouchEvent(event);
                // Returning false leaves the event unconsumed, so the popup's views still handle
                // it as usual.
                return false;
            }
        };
        popupRoot.setOnTouchListener(listener);
        for (View view : scrollViews) {
            view.setOnTouchListener(listener);
        }
    }
}
