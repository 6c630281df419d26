/*
 * Snapshot of the window manager's root and params lists, timestamped at creation so callers know
 * when to read it again.
 */
package app.recorder;

/**
 * The window manager's live lists of root views and their layout params, read by reflection. The
 * lists follow window changes themselves; the holder is re-read after a second.
 */
public class WindowManagerState {
    private final Object global;
    private final Object roots;
    private final Object params;
    private final long createdAt = TimeUtils.getElapsedRealtime();

    public WindowManagerState(Object global, Object roots, Object params) {
        this.global = global;
        this.roots = roots;
        this.params = params;
    }

    public Object getRoots() {
        return roots;
    }

    public Object getParams() {
        return params;
    }

    public boolean isStale() {
        // A null global is always stale. Example: made at 5,000 ms and checked at 6,200, the 1,200
        // ms age exceeds 1000; an age of exactly 1000 does not.
        return global == null || TimeUtils.getElapsedRealtime() - createdAt > 1000;
    }
}
