/*
 * Turns device and app events into system events pushed through StreamingService. Key handlers act
 * only while isKeyEventsEnabled is true, and most other handlers push only while ActivityService
 * reports a current activity. The class keeps two pieces of shared state. One is the time of the
 * last BACK release, which suppresses a HOME event within one second after it. The other is a
 * public flag that limits the not-enough-space event to a single report while the flag stays set.
 */
package app.recorder;

import android.view.KeyEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import pro.userx.server.model.request.NetworkType;

public class SystemEvents {

    /**
     * Written on each BACK key release. It starts at 0, so a HOME press before any BACK release is
     * always reported.
     */
    private static final AtomicLong lastBackKeyTime = new AtomicLong(0);
    public static final AtomicBoolean skipCaptureReported = new AtomicBoolean(false);

    public static void onHomePressed() {
        if (!UserXSdk.isKeyEventsEnabled()) {
            return;
        }

        // Example: BACK released at 5000 ms and HOME at 5600 ms gives a gap of 600, which is not
        // over 1000, so nothing is pushed. A HOME press at 6200 ms would be pushed.
        boolean backKeyLongAgo = System.currentTimeMillis() - lastBackKeyTime.get() > 1000;
        if (backKeyLongAgo) {
            UserXLog.logDebug("SystemEventsService", "onHomePressed");
            StreamingService.pushSystemEvent("KEY_PRESSED", "key", "HOME");
        }
    }

    /**
     * The level is passed through as given, and the state is always sent as UNKNOWN.
     */
    public static void onBatteryLevel(int percent) {
        if (ActivityService.findCurrentActivity() != null) {
            Map<String, String> map = new HashMap<>();
            map.put("level", String.valueOf(percent));
            map.put("state", "UNKNOWN");
            StreamingService.pushSystemEventMap("BATTERY_STATUS", map);
        }
    }

    public static void onSystemKey(KeyEvent event) {
        // Only ACTION_UP passes, so one press yields at most one event rather than one for down
        // and one for up.
        if (!UserXSdk.isKeyEventsEnabled() || event.getAction() != KeyEvent.ACTION_UP) {
            return;
        }

        String keyName;
        if (UserXSdk.isKeyEventsEnabled() && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            UserXLog.logDebug("SystemEventsService", "onSystemKeyClicked: KEYCODE_BACK");
            lastBackKeyTime.set(System.currentTimeMillis());
            keyName = "BACK";
        } else if (UserXSdk.isKeyEventsEnabled() && event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
            UserXLog.logDebug("SystemEventsService", "onSystemKeyClicked: KEYCODE_VOLUME_UP");
            keyName = "VOLUME_UP";
        } else if (UserXSdk.isKeyEventsEnabled() && event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
            UserXLog.logDebug("SystemEventsService", "onSystemKeyClicked: KEYCODE_VOLUME_DOWN");
            keyName = "VOLUME_DOWN";
        } else {
            // Key codes other than BACK and the two volume keys produce no event.
            return ;
        }

        StreamingService.pushSystemEvent("KEY_PRESSED", "key", keyName);
    }

    public static void onNetworkType(NetworkType type) {
        if (ActivityService.findCurrentActivity() != null) {
            StreamingService.pushSystemEvent("USERX_NETWORK_TYPE", "value", type.getValue());
        }
    }

    public static void startManualSession() {
        StreamingService.pushSystemEvent("MANUAL_SESSION_RECORDING", "action", "START");
    }

    /**
     * Returns whether an event was pushed, which happens only when StreamingService already holds
     * at least one event.
     */
    public static boolean onTrimMemory(int level) {
        if (StreamingService.getEventCount() > 0) {
            StreamingService.pushSystemEvent("ON_TRIM_MEMORY", "level", String.valueOf(level));
            return true;
        }
        return false;
    }

    public static void stopManualSession() {
        StreamingService.pushSystemEvent("MANUAL_SESSION_RECORDING", "action", "STOP");
    }

    public static void onNotEnoughSpace() {
        // Checked before the activity test, so once the flag is set every later call returns here.
        // The flag is set only when an activity exists, so calls made without an activity leave
        // room for a later report.
        if (skipCaptureReported.get()) {
            return;
        }

        if (ActivityService.findCurrentActivity() != null) {
            skipCaptureReported.set(true);

            StreamingService.pushSystemEvent("SKIP_SCREEN_CAPTURE", "clause", "NOT_ENOUGH_SPACE");
        }
    }

    public static void onScreenshot() {
        UserXLog.logDebug("SystemEventsService", "onScreenShotTaken");
        if (ActivityService.findCurrentActivity() != null) {
            StreamingService.pushSystemMessage("SCREENSHOT_TAKEN");
        }
    }

    public static void startManualVideo() {
        StreamingService.pushSystemEvent("MANUAL_VIDEO_RECORDING", "action", "START");
    }

    public static void stopManualVideo() {
        StreamingService.pushSystemEvent("MANUAL_VIDEO_RECORDING", "action", "STOP");
    }
}
