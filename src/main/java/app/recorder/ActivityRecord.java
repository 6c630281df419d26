package app.recorder;

import android.app.Activity;

/**
 * Holds an activity with its root, name and flag. Only id and window state change after
 * construction.
 */
public class ActivityRecord {
    private long id;
    private Object root;
    private Activity activity;
    private String name;
    private WindowManagerState windowState;
    private boolean flagged;

    /**
     * windowState stays null until setWindowState is called.
     */
    public ActivityRecord(long id, Object root, Activity activity, String name, boolean flagged) {
        this.id = id;
        this.root = root;
        this.activity = activity;
        this.name = name;
        this.flagged = flagged;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setId(long id) {
        this.id = id;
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

    public long getId() {
        return id;
    }

    public boolean isFlagged() {
        return flagged;
    }
}
