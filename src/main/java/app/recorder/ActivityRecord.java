/*
 * Pairs an Android Activity with the root object, name, timestamp and tracked flag given at
 * construction. A WindowManagerState can be attached later through setWindowState. Callers read
 * every value back through getters.
 */
package app.recorder;

import android.app.Activity;

/**
 * Holds an activity with its root, name, time and tracked flag. Only time and window state change
 * after construction.
 */
public class ActivityRecord {
    private long time;
    private Object root;
    private Activity activity;
    private String name;
    /**
     * Stays null until setWindowState is called, so readers of getWindowState must handle null.
     */
    private WindowManagerState windowState;
    private boolean tracked;

    public ActivityRecord(long time, Object root, Activity activity, String name, boolean tracked) {
        this.time = time;
        this.root = root;
        this.activity = activity;
        this.name = name;
        this.tracked = tracked;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setWindowState(WindowManagerState windowState) {
        this.windowState = windowState;
    }


    public String getName() {
        return name;
    }

    public Object getRoot() {
        return root;
    }

    public WindowManagerState getWindowState() {
        return windowState;
    }

    public long getTime() {
        return time;
    }

    public boolean isTracked() {
        return tracked;
    }
}
