/*
 * Tracks which screen the user is on, whether an activity, a navigation or pager fragment, an open
 * drawer, a dialog or a popup menu, and reports changes through StreamingService. All state is
 * static: currentScreen holds the latest holder and is replaced by onActivityScreen,
 * registerManualScreen and collectScreens, which AbstractRecorder calls on each capture with the
 * visible window roots. collectScreens runs popup detection when enabled, then drawer detection,
 * then fragment detection, stopping once a popup is showing or a drawer is open. Overlays remember
 * the screen beneath them so it can be restored when they close, and ignored class names suppress
 * activity and fragment screens.
 */
package app.recorder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import pro.userx.server.model.request.DeviceScreenType;

/**
 * Tracks the current screen (activity, fragment, drawer, dialog or popup) and reports changes.
 */
public class DeviceScreenObserver {

    private static final String TAG = "DeviceScreenObserverService";

    // Ignored screens (simple class names)
    private static final Set<String> ignoredClasses = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Null until a popup window is first seen; cleared when only one window remains. Drives
     * isPopupThrottled.
     */
    private static AtomicLong lastPopupTime = null;
    /**
     * Last ignored class that was logged, so consecutive repeats are not logged again.
     */
    private static String lastIgnoredClass = null;

    /**
     * Off by default; while off, isPopupShowing is false even if currentScreen is a dialog.
     */
    private static final AtomicBoolean popupDetectionEnabled = new AtomicBoolean(false);
    /**
     * On by default; gates both drawer and fragment detection.
     */
    private static final AtomicBoolean fragmentDetectionEnabled = new AtomicBoolean(true);
    private static String heldScreenTitle = null;
    /**
     * Latest screen, replaced by each detector and cleared only by reset.
     */
    private static DeviceScreenHolder currentScreen;
    private static DisplaySize cachedDisplaySize = null;

    /**
     * Registers the held screen title as a manual screen, if any.
     */
    public static void registerHeldScreen() {
        if (heldScreenTitle == null) {
            return;
        }
        UserXLog.logDebug(TAG, "Registering holded screen: " + heldScreenTitle);
        registerManualScreen(heldScreenTitle);
        // Cleared even when registerManualScreen dropped the title, so a held title is tried once.
        heldScreenTitle = null;
    }

    /**
     * Notifies that the activity has changed.
     */
    public static void onActivityScreen(final Activity activity) {
        if (!UserXSdk.isSessionAllowed()) {
            return;
        }
        // The simple class name drives the ignore list, while the holder's identifier is
        // activity.toString().
        String identifier = activity.getClass().getSimpleName();
        if (isIgnored(identifier)) {
            return;
        }
        DeviceScreenHolder screenInfo = new DeviceScreenHolder(
                activity.toString(),
                activity.getTitle() == null ? null : activity.getTitle().toString(),
                identifier, DeviceScreenType.ACTIVITY, TimeUtils.getElapsedRealtime());
        // Replaces the screen outright, with no background screen and no replace-with-previous
        // check.
        currentScreen = screenInfo;
        notifyScreen(screenInfo);
    }

    /**
     * Collect visible screens and decide whether current view state changed.
     */
    public static void collectScreens(final Activity activity, final List<RootInfo> recordedScreens) {
        if (!UserXSdk.isSessionAllowed()) {
            return;
        }
        // Appended to the caller's list; the local copy is kept for drawer detection.
        final List<RootInfo> captured = ViewUtils.getVisibleRoots(activity);
        recordedScreens.addAll(captured);

        // Read before detectPopup runs, as is the background screen, because detection may replace
        // currentScreen.
        boolean recentPopup = isPopupShowing();
        DeviceScreenHolder backgroundScreen = currentScreen == null ? null : currentScreen.getBackgroundScreen();
        if (popupDetectionEnabled.get()) {
            // Detection errors are ignored here; the checks below use whatever state it left.
            try {
                detectPopup(recordedScreens);
            } catch (Exception e) {
            }
        }

        boolean currentPopup = isPopupShowing();
        // Example: a MODAL with background activity A is current; detectPopup sees one window and
        // silently makes a copy of A current, and this branch reports A with a fresh tick.
        if (recentPopup && !currentPopup && backgroundScreen != null) {
            // current popup screen is closed
            // replace it with background screen
            DeviceScreenHolder screenInfo = new DeviceScreenHolder(
                    backgroundScreen.getIdentifier(),
                    backgroundScreen.getTitle(),
                    backgroundScreen.getClassName(), backgroundScreen.getType(),
                    TimeUtils.getElapsedRealtime());
            currentScreen = screenInfo;
            notifyScreen(screenInfo);
            return;
        }
        if (currentPopup) {
            // there is a popup shown
            // ignore other windows
            return;
        }

        // A found drawer, including one already reported, stops fragment detection for this pass.
        if (fragmentDetectionEnabled.get() && detectDrawer(captured)) {
            // drawer detected
            // skip fragment detection
            return;
        }
        if (fragmentDetectionEnabled.get()) {
            detectFragment();
        }
    }

    /**
     * Cache screen size.
     */
    public static void refreshDisplaySize(final Context context) {
        // A null size is stored too, replacing any earlier value.
        cachedDisplaySize = DeviceInfo.getDisplaySize(context);
        UserXLog.logDebug(TAG, "refresh DisplaySize, success: " + (cachedDisplaySize != null));
    }

    /**
     * Holds a screen title to be registered later.
     */
    public static void holdScreen(final String screenTitle) {
        heldScreenTitle = screenTitle;
    }

    private static void updateScreen(final DeviceScreenHolder screenInfo) {
        // Reports only when the identifier changes; fragment identifiers come from toString, so
        // two instances whose toString differs count as different screens.
        String identifier = currentScreen == null ? null : currentScreen.getIdentifier();
        if (!screenInfo.getIdentifier().equals(identifier)) {
            screenInfo.setReplaceWithPrevious(isSameScreen(currentScreen, screenInfo));
            currentScreen = screenInfo;
            notifyScreen(screenInfo);
        }
    }

    public static void setPopupDetection(boolean enabled) {
        popupDetectionEnabled.set(enabled);
    }

    public static void setFragmentDetection(boolean enabled) {
        fragmentDetectionEnabled.set(enabled);
    }

    /**
     * Adds classes to the ignore list; clears the list when none are given.
     */
    public static void setIgnoredClasses(Class... classes) {
        // Names are only added, or cleared all at once; matching is by simple name, so same-named
        // classes in different packages are all ignored.
        if (classes == null || classes.length == 0) {
            ignoredClasses.clear();
            return;
        }
        for (Class clazz : classes) {
            ignoredClasses.add(clazz.getSimpleName());
        }
    }

    /**
     * Checks for a visible DrawerLayout drawer and emits a DeviceScreenHolder for it.
     */
    private static boolean detectDrawer(List<RootInfo> recordedScreens) {
        if (recordedScreens.isEmpty()) {
            return false;
        }

        Class<?> drawerClass = ReflectionUtils.findClass("androidx.drawerlayout.widget.DrawerLayout");
        if (drawerClass == null) {
            return false;
        }

        // The class is found by reflection, so without the androidx DrawerLayout no drawer is
        // detected; only the first root is searched.
        View drawerContent = ViewUtils.findViewOfClass(recordedScreens.get(0).getView(), drawerClass);
        if (drawerContent == null) {
            return false;
        }

        // A null result, as from a failed reflective call, counts as closed.
        Object result = ReflectionUtils.callMethod(drawerContent, "hasVisibleDrawer");
        if (result == null || !(boolean) result) {
            return false;
        }

        String className = drawerClass.getSimpleName();
        // For a view id of 42 this gives DrawerLayout_42.
        String identifier = className + "_" + drawerContent.getId();

        DeviceScreenHolder screenInfo;
        if (currentScreen == null) {
            screenInfo = new DeviceScreenHolder(identifier, null, className, DeviceScreenType.DRAWER_LAYOUT,
                    TimeUtils.getElapsedRealtime());
        } else {
            if (currentScreen.getIdentifier().equals(identifier)) {
                // this drawer is already shown
                return true;
            }
            screenInfo = new DeviceScreenHolder(identifier, null, className,
                    DeviceScreenType.DRAWER_LAYOUT, TimeUtils.getElapsedRealtime());
            screenInfo.setReplaceWithPrevious(isSameScreen(currentScreen, screenInfo));
        }
        // The drawer holder has no background screen, so no restore happens when it closes; a
        // later fragment detection can replace it.
        currentScreen = screenInfo;
        notifyScreen(screenInfo);
        return true;
    }

    /**
     * A screen following a non-manual one within 500 ms matches it when both or neither are overlays;
     * otherwise screens match by class name.
     */
    private static boolean isSameScreen(DeviceScreenHolder old, DeviceScreenHolder current) {
        // Example: an old non-manual FRAGMENT at tick 1000 and a new non-manual MODAL at 1300 give
        // false, since only one is an overlay; at tick 1600 the class names decide. The tick gap
        // is absolute, and a null on either side gives false.
        if(old == null  || current == null) {
            return false;
        }

        boolean isSmallWindow = Math.abs(current.getSystemTick() - old.getSystemTick()) <= 500;
        if( (old.isManual() && ! current.isManual()) ||
                !(old.isManual() != current.isManual() || (!old.isManual() &&  ! current.isManual())) ||
                !isSmallWindow) {
            return DeviceInfo.isEqual(old.getClassName(), current.getClassName());

        }
        boolean isOldMod = isOverlayScreen(old);
        boolean isNewMod = isOverlayScreen(current);
        if(isOldMod == isNewMod) {
            return true;
        }
        return false;
    }

    /**
     * Detects the currently shown fragment (navigation destination, pager item or visible fragment)
     * and emits a DeviceScreenHolder for it.
     */
    private static void detectFragment() {
        // The fragment list comes from the tracked FragmentManager by reflection; a missing
        // manager, a non-list result or an empty list leaves the current screen as is.
        Object currentFragmentManager = FragmentsTracker.getFragmentManager();
        if (currentFragmentManager == null) {
            return;
        }
        Object oFragments = ReflectionUtils.callMethod(currentFragmentManager, "getFragments");
        if (!(oFragments instanceof List)) {
            return;
        }
        List<?> fragments = (List<?>) oFragments;
        if (fragments.isEmpty()) {
            // there are no attached fragments to activity
            return;
        }
        // The last fragment in the list is checked first.
        int fragmentInd = fragments.size() - 1;
        Object fragment = fragments.get(fragmentInd);

        // Navigation host: the destination class name loses its package, so
        // com.example.HomeFragment with id 7 gives the identifier NavHostFragment_HomeFragment7.
        // Any missing step, or an ignored destination, falls through to the checks below.
        Object mNavController = ReflectionUtils.getField("mNavController", fragment);
        if(mNavController != null) {
            Object oCurrentDest = ReflectionUtils.callMethod(mNavController, "getCurrentDestination");
            if(oCurrentDest != null) {

                Object oClassName = ReflectionUtils.getField("mClassName", oCurrentDest);
                String destClassName = oClassName != null ? (String) oClassName : null;
                if(destClassName != null) {
                    if(destClassName.contains(".")) {
                        destClassName = destClassName.substring(destClassName.lastIndexOf('.') + 1);
                    }
                    if(!isIgnored(destClassName)) {
                        Object oId = ReflectionUtils.getField("mId", oCurrentDest);
                        Object oLabel = ReflectionUtils.getField("mLabel", oCurrentDest);

                        DeviceScreenHolder newFragmentScreen = new DeviceScreenHolder("NavHostFragment_" + destClassName + (oId == null ? "" : (int) oId),
                                (oLabel != null ? (String) oLabel : null), destClassName,
                                DeviceScreenType.FRAGMENT, TimeUtils.getElapsedRealtime());
                        updateScreen(newFragmentScreen);
                        return;
                    }
                }
            }
        }

        // check if the last fragment hosts a pager and take its current item
        boolean pagerFound = false;
        // Pager: when the last fragment's container has a current item, the item whose position
        // matches supplies the fragment; with no match the fragment stays null and nothing is
        // reported.
        Object oContainer = ReflectionUtils.getField("mContainer", fragment);
        if (oContainer != null) {
            Object oPosition = ReflectionUtils.getField("mCurItem", oContainer);
            if (oPosition != null) {
                pagerFound = true;
                fragment = null;
                int curItemPosition = (int) oPosition;
                Object oItems = ReflectionUtils.getField("mItems", oContainer);
                if(oItems != null && oItems instanceof  List) {
                    for(Object item : ((List<?>) oItems)) {
                        Object oItemPosition = ReflectionUtils.getField("position", item);
                        if(oItemPosition != null) {
                            int position = (int) oItemPosition;
                            if(curItemPosition == position) {
                                fragment = ReflectionUtils.getField("object", item);
                                break;
                            }
                        }
                    }
                }
            }
        }

        // without a pager take the first visible fragment, keeping the last one if none is visible
        if(!pagerFound && fragments.size() > 0) {
            for(Object f: fragments) {
                Object oVisible = ReflectionUtils.callMethod(f, "isVisible");
                if(oVisible != null && (boolean) oVisible) {
                    fragment = f;
                    break;
                }
            }
        }
        if(fragment == null) {
            // couldn't find opened fragment
            return;
        }

        String className = fragment.getClass().getSimpleName();
        if (isIgnored(className)) {
            return;
        }

        // The title is null; identity comes from toString.
        DeviceScreenHolder screenInfo = new DeviceScreenHolder(fragment.toString(),
                null, fragment.getClass().getSimpleName(), DeviceScreenType.FRAGMENT,
                TimeUtils.getElapsedRealtime());

        updateScreen(screenInfo);
    }

    /**
     * Detect whether a popup/modal window is visible and emit DeviceScreenHolder.
     * With a single window, falls back to the background screen of the current popup.
     */
    private static void detectPopup(final List<RootInfo> rootInfos) {
        // With one window or none, the popup timer clears and an overlay's background screen
        // becomes current without a report, its type defaulting to ACTIVITY; collectScreens
        // reports it when a popup was showing.
        if (rootInfos.size() <= 1) {
            lastPopupTime = null;
            if (currentScreen != null && currentScreen.getBackgroundScreen() != null) {
                DeviceScreenHolder backgroundScreen = currentScreen.getBackgroundScreen();
                currentScreen = new DeviceScreenHolder(
                        backgroundScreen.getIdentifier(),
                        backgroundScreen.getTitle(),
                        backgroundScreen.getClassName(),
                        backgroundScreen.getType() == null ? DeviceScreenType.ACTIVITY : backgroundScreen.getType(),
                        TimeUtils.getElapsedRealtime());
            }
            return;
        }

        String title = null;
        DeviceScreenType type = null;
        AtomicInteger textHash = null;
        for (final RootInfo screen : rootInfos) {
            Rect bounds = screen.getBounds();
            if (bounds.left <= 0 || bounds.top <= 0) {
                // skip fullscreen windows
                continue;
            }
            View root = screen.getView();

            // A popup window is reported as MENU only after the throttle lets it through; the
            // first sighting starts the timer and returns without a change.
            if (ViewUtils.isPopupWindow(root)) {
                if (!isPopupThrottled()) {
                    return;
                }
                type = DeviceScreenType.MENU;
                title = "PopupMenu";
                textHash = new AtomicInteger(0);
                ViewUtils.accumulateTextHash(root, textHash);
                break;
            }
            // Dialogs: the root's window is read by reflection, and the first TextView in its
            // decor view gives the title of a MODAL.
            Object oWindow = ReflectionUtils.getField("mWindow", root);
            if (oWindow == null) {
                continue;
            }
            Window window = ((Window) oWindow);
            View decorView = window.getDecorView();
            if (decorView == null) {
                continue;
            }
            View textView = ViewUtils.findViewOfClass(decorView, TextView.class);
            if (textView != null) {
                type = DeviceScreenType.MODAL;
                title = ((TextView) textView).getText().toString();
                textHash = new AtomicInteger(0);
                ViewUtils.accumulateTextHash(decorView, textHash);
                break;
            }
        }
        if (textHash != null && textHash.get() == 0) {
            // no text found in the window
            return;
        }
        // The title stays null when no popup or dialog was found, leaving the screen unchanged.
        if (title != null) {
            // The name embeds the text hash, e.g. AlertDialog_12345, so dialogs with different
            // text count as different screens.
            String modalName = (DeviceScreenType.MODAL == type ? "AlertDialog" : "Popup") + "_" + textHash.get();
            DeviceScreenHolder screenInfo;
            if (currentScreen == null) {
                screenInfo = new DeviceScreenHolder(modalName, title, modalName, type,
                        TimeUtils.getElapsedRealtime());
            } else {
                if (currentScreen.getIdentifier().equals(modalName)) {
                    // this alert dialog is already shown
                    return;
                }
                // Stacked overlays keep the first underlying screen: an overlay's own background
                // is reused, otherwise the current screen becomes the background.
                DeviceScreenHolder backgroundScreen = currentScreen.getBackgroundScreen() == null ?
                        currentScreen : currentScreen.getBackgroundScreen();
                screenInfo = new DeviceScreenHolder(modalName, title, modalName, type,
                        backgroundScreen, TimeUtils.getElapsedRealtime());
                screenInfo.setReplaceWithPrevious(isSameScreen(currentScreen, screenInfo));
            }
            currentScreen = screenInfo;
            notifyScreen(screenInfo);
        }
    }

    /**
     * Logs the screen change and reports it to the streaming service.
     */
    private static void notifyScreen(final DeviceScreenHolder screenInfo) {
        // The class name is pushed, not the identifier, so instances of the same class report the
        // same name.
        UserXLog.logDebug(TAG, "screen changed: " + screenInfo.toString());
        StreamingService.pushScreenEvent(screenInfo.getClassName(), screenInfo.getTitle(),
                screenInfo.getType(), screenInfo.isManual());
    }

    private static boolean isIgnored(final String identifier) {
        boolean ignored = ignoredClasses.contains(identifier);
        if (ignored) {
            // lastIgnoredClass survives non-ignored calls: ignoring A, then checking an unignored
            // B, then A again logs nothing the second time.
            if (DeviceInfo.isEqual(lastIgnoredClass, identifier)) {
                return true;
            }
            lastIgnoredClass = identifier;
            UserXLog.logDebug(TAG, "Ignore screen with class: " + identifier);
        }
        return ignored;
    }

    public static DisplaySize getCachedDisplaySize() {
        UserXLog.logDebug(TAG, "request cachedDisplaySize");
        return cachedDisplaySize;
    }

    public static void registerManualScreen(String screenTitle) {
        if (!UserXSdk.isSessionAllowed()) {
            return;
        }
        if (screenTitle == null || screenTitle.isEmpty()) {
            UserXLog.logDebug(TAG, "ignore manual screen, title is empty");
            return;
        }
        DeviceScreenHolder screenInfo;
        if (currentScreen == null) {
            screenInfo = new DeviceScreenHolder(screenTitle, screenTitle, screenTitle, DeviceScreenType.ACTIVITY,
                    TimeUtils.getElapsedRealtime());
        } else {
            // A manual screen inherits the current type and background; with a MODAL current it
            // stays MODAL, so isPopupShowing keeps treating it as a popup.
            screenInfo = new DeviceScreenHolder(screenTitle, screenTitle, screenTitle, currentScreen.getType(),
                    currentScreen.getBackgroundScreen(), TimeUtils.getElapsedRealtime());
        }
        // Marked manual before isSameScreen, which compares the manual flags.
        screenInfo.setManual(true);
        screenInfo.setReplaceWithPrevious(isSameScreen(currentScreen, screenInfo));
        currentScreen = screenInfo;
        notifyScreen(screenInfo);
    }

    private static boolean isOverlayScreen(DeviceScreenHolder screenInfo) {
        DeviceScreenType overlayType = screenInfo.getType();
        return  DeviceScreenType.DRAWER_LAYOUT == overlayType
                || DeviceScreenType.MENU == overlayType
                || DeviceScreenType.MODAL == overlayType;
    }

    public static boolean isDrawerOpen() {
        return currentScreen != null && DeviceScreenType.DRAWER_LAYOUT == currentScreen.getType();
    }

    /**
     * The first call records the time and returns false; later calls return true once more than
     * 100 ms have passed since that record, which only detectPopup's single-window branch clears.
     * Calls at 1000, 1050 and 1101 give false, false and true.
     */
    private static boolean isPopupThrottled() {
        // Wall-clock time here, while DeviceScreenHolder ticks use elapsed realtime.
        long now = System.currentTimeMillis();
        if (lastPopupTime == null) {
            lastPopupTime = new AtomicLong(now);
            return false;
        }
        return (now - lastPopupTime.get()) > 100;
    }

    private static boolean isPopupShowing() {
        if (!popupDetectionEnabled.get()) {
            return false;
        }
        return currentScreen != null && (DeviceScreenType.MODAL == currentScreen.getType() ||
                DeviceScreenType.MENU == currentScreen.getType());
    }

    /**
     * The held title, ignored classes, toggles and popup timer are left as they are.
     */
    public static void reset() {
        currentScreen = null;
    }
}
