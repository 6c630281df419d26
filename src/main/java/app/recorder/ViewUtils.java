/*
 * Hit-tests and describes Android views for touch recording and gathers facts about view trees.
 * describeViewAt finds the deepest visible view under a point, either inside a given view or
 * across the window roots from getVisibleRoots. describeView then walks up that view's parents to
 * build a class path, clickability, scroll-container membership, bounds and text. getVisibleRoots
 * reads the window manager's roots through reflection, shifts all bounds so the smallest top and
 * left become 0, and moves focused roots ahead of dialogs. Views held in the SDK's weak-reference
 * list are tracked: text is never taken from them or their descendants.
 */
package app.recorder;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import pro.userx.Bounds;

public class ViewUtils {

    /**
     * Each ancestor's full class name is matched exactly against this list, so a subclass with
     * another name does not count as scrollable.
     */
    private static final List<String> scrollViewClasses = new ArrayList<String>() {
        {
            add("androidx.recyclerview.widget.RecyclerView");
            add("android.widget.AdapterView");
            add("android.widget.ScrollView");
        }
    };

    /**
     * Concatenates the decimal hashCode of every root in the global window manager's mRoots list,
     * read by reflection, and hashes that string. Example: roots hashing to 12 and 345 give
     * "12345".hashCode(). The result changes when roots are added, removed or reordered. Returns 0
     * without an activity or window manager.
     */
    public static long windowHash(Activity activity) {
        if (activity == null || activity.getWindowManager() == null) {
            return 0;
        }

        Object mGlobal = ReflectionUtils.getField("mGlobal", activity.getWindowManager());
        List<?> roots = (List<?>) ReflectionUtils.getField("mRoots", mGlobal);
        Object[] globalViews = roots.toArray();
        StringBuilder sb = new StringBuilder();
        for (Object root : globalViews) {
            int hash = root.hashCode();
            sb.append(hash);
        }
        return sb.toString().hashCode();
    }

    /**
     * Returns the deepest shown view whose global visible rect contains the point. In a group, the
     * first containing child in scan order wins. If nothing inside that child is hit, the child
     * itself is returned. A view that is not shown returns null.
     */
    private static View findViewAt(View view, int x, int y) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;

            int start = 0;
            // With the drawer reported open, start is the last index, so only the last child is
            // scanned.
            if (view.getClass().getName().equals("androidx.drawerlayout.widget.DrawerLayout")) {
                if (DeviceScreenObserver.isDrawerOpen()) {
                    start = viewGroup.getChildCount() - 1;
                }
            }

            // RelativeLayout children are scanned from last to first, so a sibling drawn later
            // wins over an earlier one it overlaps.
            if (view instanceof RelativeLayout) {
                for (int i = viewGroup.getChildCount() - 1; i >= 0; i--) {
                    View child = viewGroup.getChildAt(i);
                    if (child.isShown()) {
                        Rect bounds = new Rect();
                        child.getGlobalVisibleRect(bounds);
                        if (bounds.contains(x, y)) {
                            View hit = findViewAt(child, x, y);
                            if (hit != null && hit.isShown()) {
                                return hit;
                            }

                            return child;
                        }
                    }
                }
            } else {
                for (int i = start; i < viewGroup.getChildCount(); i++) {
                    View child = viewGroup.getChildAt(i);
                    if (child.isShown()) {
                        Rect bounds = new Rect();
                        child.getGlobalVisibleRect(bounds);
                        if (bounds.contains(x, y)) {
                            View hit = findViewAt(child, x, y);
                            if (hit != null && hit.isShown()) {
                                return hit;
                            }

                            return child;
                        }
                    }
                }
            }

            // A group with no child containing the point returns null even when the point lies
            // inside the group, so the caller moves on to the next root.
            return null;
        } else {
            Rect bounds = new Rect();
            view.getGlobalVisibleRect(bounds);
            if (bounds.contains(x, y)) {
                return view;
            }

            return null;
        }
    }

    /**
     * Depth-first, in child order. It returns the view itself when it matches, otherwise the first
     * match found, or null.
     */
    public static View findViewOfClass(View view, Class<?> clazz) {
        if (clazz.isInstance(view)) {
            return view;
        }

        if (!(view instanceof ViewGroup)) {
            return null;
        }

        ViewGroup viewGroup = (ViewGroup) view;
        for (int i = 0, len = viewGroup.getChildCount(); i < len; i++) {
            View child = viewGroup.getChildAt(i);
            View result = findViewOfClass(child, clazz);
            if (result != null) {
                return result;
            }
        }

        return null;
    }

    /**
     * -1 means the view has no id. A missing id and a failed lookup both give an empty string.
     */
    private static String getResourceName(Activity activity, int viewId) {
        if (viewId == -1) return "";

        try {
            return activity.getResources().getResourceEntryName(viewId);
        } catch (Throwable e) {
            // any exception is possible here
            return "";
        }
    }

    /**
     * Roots and layout params are paired by index, so the two lists must have the same length and
     * order. Roots whose mView is null or not shown are skipped.
     */
    private static List<RootInfo> collectRootViews() {
        WindowManagerState visibleRoots = ActivityService.getWindowGlobals();
        if (visibleRoots == null) {
            return Collections.emptyList();
        }
        List<?> mViews = (List<?>) visibleRoots.getRoots();
        List<?> mParams = (List<?>) visibleRoots.getParams();

        Object[] mViewsArr = mViews.toArray();
        WindowManager.LayoutParams[] mParamsArr = mParams.toArray(new WindowManager.LayoutParams[mParams.size()]);
        List<RootInfo> result = new ArrayList<>();

        for (int i = 0; i < mViewsArr.length; i++) {
            Object mViewRootImpl = mViewsArr[i];
            View view = (View) ReflectionUtils.getField("mView", mViewRootImpl);
            if (view == null) {
                UserXLog.logErrorDebug("ViewsUtils", "null View stored as root in Global window manager, skipping");
                continue;
            }
            if (!view.isShown()) {
                continue;
            }

            // The window position comes from the attach-info fields when they are present,
            // otherwise from the view's own top and left.
            Object mAttachInfo = ReflectionUtils.getField("mAttachInfo", mViewRootImpl);
            Object mWindowTop = ReflectionUtils.getField("mWindowTop", mAttachInfo);
            int windowTop;
            if (mWindowTop == null) {
                windowTop = view.getTop();
            } else {
                windowTop = (int) mWindowTop;
            }
            Object mWindowLeft = ReflectionUtils.getField("mWindowLeft", mAttachInfo);
            int windowLeft;
            if (mWindowLeft == null) {
                windowLeft = view.getLeft();
            } else {
                windowLeft = (int) mWindowLeft;
            }

            Rect winFrame = (Rect) ReflectionUtils.getField("mWinFrame", mViewRootImpl);
            int width = winFrame == null ? view.getWidth() : winFrame.width();
            int height = winFrame == null ? view.getHeight() : winFrame.height();

            Rect bounds = new Rect(windowLeft, windowTop, windowLeft + width, windowTop + height);

            // When mWindowTop is missing, the bounds built above are replaced by the view's
            // on-screen location and size.
            if (mWindowTop == null) {
                int[] xy = new int[2];
                view.getLocationOnScreen(xy);
                bounds = new Rect(xy[0], xy[1], xy[0] + view.getWidth(), xy[1] + view.getHeight());
            }

            result.add(new RootInfo(view, bounds, mParamsArr[i]));
        }

        return result;
    }

    /**
     * With a view given, bounds are all zero, so the point is used unshifted and the result bounds
     * are the view's own global rect. Otherwise each root gets the point shifted into its space.
     * Any exception gives ViewInfo.empty().
     */
    public static ViewInfo describeViewAt(View view, int x, int y, boolean skipText) {
        try {
            if (view != null) {
                Rect bounds = new Rect(0, 0, 0, 0);
                return describeView(findViewAt(view, x - bounds.left, y - bounds.top), bounds, skipText);
            }

            Activity currentActivity = ActivityService.findCurrentActivity();
            List<RootInfo> roots = getVisibleRoots(currentActivity);
            // Roots are tried from last to first, so later roots in the reordered list take
            // precedence. Example: a root with left 0 and top 100 tests a touch at (50, 300) as
            // (50, 200).
            for (int i = roots.size() - 1; i >= 0; i--) {
                RootInfo root = roots.get(i);
                Rect bounds = root.getBounds();
                View hit = findViewAt(root.getView(), x - bounds.left, y - bounds.top);
                if (hit != null) {
                    return describeView(hit, bounds, skipText);
                }
            }
            return ViewInfo.empty();
        } catch (Exception ex) {
            UserXLog.logThrowable("ViewsUtils", ex);
            return ViewInfo.empty();
        }
    }

    private static ViewInfo describeView(View initialView, Rect rootBounds, boolean skipText) {
        try {
            View view = initialView;
            if (view == null) {
                return ViewInfo.empty();
            }

            StringBuilder fullPath = new StringBuilder();
            StringBuilder pathUntilClickable = new StringBuilder();
            String viewClassName = view.getClass().getSimpleName();
            boolean unresponsive = !view.isClickable();
            if (!unresponsive) {
                pathUntilClickable.append(viewClassName);
            }

            Rect viewVisibleBounds = new Rect();
            view.getGlobalVisibleRect(viewVisibleBounds);
            // Example: root left 0 and top 100 with a visible rect of (10, 20, 110, 70) gives
            // bounds (10, 120, 110, 170).
            Bounds bounds = new Bounds(rootBounds.left + viewVisibleBounds.left, rootBounds.top + viewVisibleBounds.top,
                    rootBounds.left + viewVisibleBounds.right, rootBounds.top + viewVisibleBounds.bottom);

            // Once true, because the origin is clickable or a clickable ancestor has been met,
            // every further ancestor name is prepended to pathUntilClickable. A path for a
            // non-clickable view therefore starts at its first clickable ancestor.
            boolean countAsUnresponsive = !unresponsive;
            View countAsUnresponsiveParentView = null;
            int listIndex = -1;
            int maxListIndex = -1;

            View originView = view;
            boolean reachedRoot = false;
            boolean iteratingParents = false;
            boolean isPopup = false;
            boolean parentInsideScrollable = false;
            boolean instanceOfVisibleWindow = isTrackedView(originView);
            // The loop climbs while the parent is a ViewGroup, so it stops at the window root,
            // whose parent is not a ViewGroup. fullPath gets every ancestor's simple name,
            // outermost first, but never the origin's own name.
            while (!reachedRoot) {
                ViewParent parent = view.getParent();
                if (parent instanceof ViewGroup) {
                    view = (View) parent;

                    if (isTrackedView(view)) {
                        isPopup = true;
                    }
                    String viewFullClassName = parent.getClass().getName();
                    String parentClassName = parent.getClass().getSimpleName();
                    fullPath.insert(0, parentClassName + (fullPath.length() == 0 ? "" : "."));

                    if (isScrollable(viewFullClassName)) {
                        parentInsideScrollable = true;
                    }

                    // index of the view inside its direct parent
                    if (!iteratingParents) {
                        // Runs only on the first step, giving the origin's index in its direct
                        // parent. For a clickable origin, maxListIndex gets the same value.
                        listIndex = ((ViewGroup) parent).indexOfChild(initialView);

                        if (!unresponsive) {
                            maxListIndex = listIndex;
                        }
                    }

                    // This is overwritten at each clickable ancestor, so it ends as the outermost
                    // clickable one.
                    if (view.isClickable()) {
                        countAsUnresponsiveParentView = view;
                        countAsUnresponsive = true;
                        unresponsive = false;
                    }

                    if (countAsUnresponsive) {
                        pathUntilClickable.insert(0, parentClassName + (pathUntilClickable.length() == 0 ? "" : "."));

                        // For a non-clickable origin, this is set once, to the index of the first
                        // clickable ancestor in its own parent. Example: a plain TextView at index
                        // 0 in a clickable LinearLayout at index 3 in a RecyclerView gives
                        // maxListIndex 3 and a path ending "RecyclerView.LinearLayout".
                        if (maxListIndex == -1) {
                            parent = view.getParent();
                            if (parent instanceof ViewGroup) {
                                maxListIndex = ((ViewGroup) parent).indexOfChild(view);
                            }
                        }
                    }
                    iteratingParents = true;
                } else {
                    reachedRoot = true;
                }
            }


            // no text is taken from tracked views, views inside them or when skipped
            String visibleText = "";
            if (!(isPopup || instanceOfVisibleWindow || isTrackedView(countAsUnresponsiveParentView) || skipText)) {
                if (originView instanceof EditText) {
                    ((EditText) originView).getInputType();
                } else if (originView instanceof TextView) {
                    CharSequence charSeqText = ((TextView) originView).getText();
                    if (charSeqText != null) {
                        visibleText = charSeqText.toString();
                    }
                }

                // With no text, the resource entry name of the origin's id is used. Failing that,
                // the name of the outermost clickable ancestor's id is used.
                if (TextUtils.isEmpty(visibleText)) {
                    if (originView.getId() != -1) {
                        visibleText = getResourceName(ActivityService.findCurrentActivity(), originView.getId());
                    } else if (countAsUnresponsiveParentView != null && countAsUnresponsiveParentView.getId() != -1) {
                        visibleText = getResourceName(ActivityService.findCurrentActivity(), countAsUnresponsiveParentView.getId());
                    }
                }
            }

            // An unresponsive result uses the full ancestor path and the direct-parent index.
            // Otherwise it uses the path and index anchored at the clickable view.
            final String path = unresponsive ? fullPath.toString() : pathUntilClickable.toString();
            return new ViewInfo(path, viewClassName, visibleText, unresponsive,
                    parentInsideScrollable, bounds, unresponsive ? listIndex : maxListIndex);
        } catch (Exception ex) {
            UserXLog.logThrowable("ViewsUtils", ex);
            return ViewInfo.empty();
        }
    }

    /**
     * A matching view is added and its children are not searched. Otherwise each direct child
     * contributes at most one view, the first depth-first match in its subtree, so later matches
     * under the same child are not collected.
     */
    public static void collectViewsOfClass(View view, Class<? extends View> clazz, List<View> result) {
        if (clazz.isInstance(view)) {
            result.add(view);
            return;
        }

        if (!(view instanceof ViewGroup)) {
            return;
        }

        ViewGroup viewGroup = (ViewGroup) view;
        for (int i = 0, len = viewGroup.getChildCount(); i < len; i++) {
            View child = viewGroup.getChildAt(i);
            View found = findViewOfClass(child, clazz);
            if (found != null) {
                result.add(found);
            }
        }
    }

    /**
     * Adds the String hashCode of each non-empty TextView text among all descendants, but not the
     * view itself. The int sum wraps on overflow and ignores order, so the same texts in other
     * places give the same total.
     */
    public static void accumulateTextHash(View view, AtomicInteger textHash) {
        if (!(view instanceof ViewGroup)) {
            return;
        }

        ViewGroup viewGroup = (ViewGroup) view;
        for (int i = 0, len = viewGroup.getChildCount(); i < len; i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof TextView) {
                CharSequence text = ((TextView) child).getText();
                if (!TextUtils.isEmpty(text)) {
                    textHash.addAndGet(text.toString().hashCode());
                }
            }

            accumulateTextHash(child, textHash);
        }
    }

    /**
     * For each dialog root before the last, the first focused root after it is moved into the
     * dialog's slot, pushing the dialog down one place. Example: [A, D, B, F], with D a dialog and
     * F focused, becomes [A, F, D, B]. The pass stops at a dialog whose context maps to no
     * activity.
     */
    private static void reorderByFocus(List<RootInfo> result) {
        if (result.size() <= 1) {
            return;
        }

        for (int i = 0; i < result.size() - 1; i++) {
            RootInfo root = result.get(i);
            if (root.isDialog()) {
                if (ActivityService.findActivity(root.getContext()) == null) {
                    break;
                }

                // move the next focused root to the dialog's position
                for (int p = i + 1; p < result.size(); p++) {
                    RootInfo cur = result.get(p);
                    if (cur.isFocused()) {
                        result.remove(cur);
                        result.add(i, cur);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Case-insensitive substring test on the full class name.
     */
    public static boolean isPopupWindow(View currentView) {
        String curClassName = currentView.getClass().getName().toLowerCase();
        return curClassName.contains("PopupWindow".toLowerCase());
    }

    private static boolean isScrollable(String className) {
        return scrollViewClasses.contains(className);
    }

    /**
     * The activity is only checked for null and for its window manager; the roots themselves come
     * from ActivityService's window globals. Offsets are normalized before reordering, and
     * reordering does not change them.
     */
    public static List<RootInfo> getVisibleRoots(Activity activity) {
        if (activity == null || activity.getWindowManager() == null) {
            return Collections.emptyList();
        }

        List<RootInfo> result = collectRootViews();

        if (result.isEmpty()) {
            return Collections.emptyList();
        }

        normalizeOffsets(result);

        reorderByFocus(result);

        return result;
    }

    /**
     * Shifts each Rect from getBounds by the smallest top and left across all roots. Example:
     * roots at top 100 and 300 with left 0 end at top 0 and 200.
     */
    private static void normalizeOffsets(List<RootInfo> result) {
        int top = Integer.MAX_VALUE;
        int left = Integer.MAX_VALUE;
        for (RootInfo rootInfo : result) {
            if (rootInfo.getBounds().top < top) {
                top = rootInfo.getBounds().top;
            }
            if (rootInfo.getBounds().left < left) {
                left = rootInfo.getBounds().left;
            }
        }
        for (RootInfo rootInfo : result) {
            rootInfo.getBounds().offset(-left, -top);
        }
    }

    /**
     * Compares by identity against the SDK's weak references, and a cleared reference never
     * matches.
     */
    private static boolean isTrackedView(View view) {
        if (view == null) {
            return false;
        }
        List<WeakReference<View>> viewRefs = UserXSdk.getViewRefs();
        for (WeakReference<View> ref : viewRefs) {
            if (ref.get() == view ) {
                return true;
            }
        }
        return false;
    }
}
