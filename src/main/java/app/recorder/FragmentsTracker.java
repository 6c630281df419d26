/*
 * Tells whether a fragment transition is probably still running in the tracked activity, using
 * reflection only. track stores the activity's support fragment manager. Each isTransitioning call
 * reads the last fragment in the manager's list and restarts the clock when that fragment changed.
 * It then compares the elapsed time with a duration worked out once per fragment. All state is
 * static and shared, and clear drops it.
 */
package app.recorder;

import android.app.Activity;
import android.view.View;
import android.view.animation.AnimationUtils;

import java.util.List;

public class FragmentsTracker {
    private static Object fragmentManager;
    private static FragmentInfo lastFragment;

    public static long defaultDurationMillis = 150;
    public static final int NO_DURATION = 0;

    /**
     * Returns the fragment view's running animation length plus 100 ms. Failing that, it returns
     * the length of the animation resource in mAnimationInfo.mNextAnim plus 100 ms, or else -1. A
     * 300 ms view animation gives 400.
     */
    private static long computeTransitionDuration(Object fragment, Activity activity) {
        long transitionAnimationDuration = -1;
        try {
            final View view = (View) ReflectionUtils.getFieldValue("mView", fragment);
            if (view != null && view.getAnimation() != null) {
                transitionAnimationDuration = view.getAnimation().getDuration();
            }
        } catch (Exception ignored) {}

        if (transitionAnimationDuration != -1)
            return transitionAnimationDuration + 100;

        if (fragment == null)
            return transitionAnimationDuration;

        try {
            final Object animInfo = ReflectionUtils.getFieldValue("mAnimationInfo", fragment);
            if (animInfo == null)
                return transitionAnimationDuration;

            final Object nextAnim = ReflectionUtils.getFieldValue("mNextAnim", animInfo);
            if (nextAnim == null)
                return transitionAnimationDuration;

            if (activity == null)
                return transitionAnimationDuration;

            transitionAnimationDuration = AnimationUtils.loadAnimation(activity, (Integer) nextAnim).getDuration() + 100;
        } catch (Exception ignored) {}

        return transitionAnimationDuration;
    }

    public static void clear() {
        lastFragment = null;
        fragmentManager = null;
        UserXLog.logDebug("FragmentsService", "clear fragments data holder");
    }

    public static boolean isTransitioning(Activity activity) {
        Object fragment = currentFragment();
        if (lastFragment == null)
            return false;
        long elapsed = System.currentTimeMillis() - lastFragment.getStartTime();
        long duration = lastFragment.getDuration();
        // A duration of -1 means it is not yet known. It is computed, falls back to
        // defaultDurationMillis, and is cached on the fragment info so later calls skip the
        // reflection. Example: a fragment first seen 120 ms ago with no animation uses 150 and
        // reports true.
        if (duration == -1) {
            duration = computeTransitionDuration(fragment, activity);
            if (duration == -1) {
                duration = defaultDurationMillis;
            }
            lastFragment.setDuration(duration);
        }
        return elapsed < duration;
    }

    static Object getFragmentManager() {
        return fragmentManager;
    }

    public static void track(Activity activity) {
        clear();

        Object fragmentManagerObject = ReflectionUtils.callMethod(activity, "getSupportFragmentManager");
        if (fragmentManagerObject == null) {
            clear();
            return;
        }
        fragmentManager = fragmentManagerObject;
    }

    private static Object currentFragment() {
        if (fragmentManager == null)
            return null;

        Object fragmentsObject = ReflectionUtils.callMethod(fragmentManager, "getFragments");
        if (!(fragmentsObject instanceof List))
            return null;

        List fragments = (List) fragmentsObject;
        if (fragments.isEmpty())
            return null;

        Object lastFragmentObject = fragments.get(fragments.size() - 1);

        // A fragment is identified by its toString text. A different text starts a new
        // FragmentInfo stamped with the current time.
        String currentName = lastFragmentObject.toString();
        boolean isChanged = lastFragment == null || !lastFragment.getName().equals(currentName);

        if (isChanged)
            lastFragment = new FragmentInfo(currentName, System.currentTimeMillis());

        return lastFragmentObject;
    }
}
