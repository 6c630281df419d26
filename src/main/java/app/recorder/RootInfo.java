/*
 * Wraps one window root view with its screen bounds and layout params. It answers questions about
 * that window: whether it is a dialog-level application window, whether it has focus, and which
 * scrolling containers it holds.
 */
package app.recorder;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * One shown window root: its view, its bounds on screen and its layout params.
 */
public class RootInfo {
    private final View view;
    /**
     * Kept as passed, not copied, so a caller that changes the Rect changes what getBounds
     * returns.
     */
    private final Rect bounds;
    private final WindowManager.LayoutParams layoutParams;

    public RootInfo(View view, Rect bounds, WindowManager.LayoutParams layoutParams) {
        this.view = view;
        this.bounds = bounds;
        this.layoutParams = layoutParams;
    }

    public View getView() {
        return view;
    }

    public Rect getBounds() {
        return bounds;
    }

    public WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    /**
     * An application window above the activity's base window, such as a dialog.
     */
    public boolean isDialog() {
        int type = layoutParams.type;
        // Needs non-null layoutParams. Example: TYPE_APPLICATION (2) passes and the activity's own
        // TYPE_BASE_APPLICATION (1) fails; a panel sub-window at 1000 is above
        // LAST_APPLICATION_WINDOW (99) and also fails.
        return type > WindowManager.LayoutParams.TYPE_BASE_APPLICATION && type <= WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
    }

    public Context getContext() {
        return view.getContext();
    }

    public boolean isFocused() {
        return view.hasWindowFocus();
    }

    /**
     * The scrolling containers in this window: lists, scroll views and RecyclerViews.
     */
    public List<View> getScrollViews() {
        List<View> result = new ArrayList<>();
        ViewUtils.collectViewsOfClass(view, AbsListView.class, result);
        ViewUtils.collectViewsOfClass(view, ScrollView.class, result);
        // findClass gives null when RecyclerView is absent from the app, and then that search is
        // skipped.
        Class<?> recyclerView = ReflectionUtils.findClass("androidx.recyclerview.widget.RecyclerView");
        if (recyclerView != null) {
            ViewUtils.collectViewsOfClass(view, recyclerView.asSubclass(View.class), result);
        }
        return result;
    }
}
