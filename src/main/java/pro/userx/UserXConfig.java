/*
 * Holds SDK defaults in static fields that init may overwrite from manifest meta-data. The getters
 * only read those fields, so values read before init are the built-in defaults.
 */
package pro.userx;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Defaults applied at initialization, before any server configuration is known. The host app may
 * change them with meta-data in its manifest: "userx.defaultConfig", "userx.sessionDuration",
 * "userx.blockingDuration" and "userx.resetOnUpdate".
 */
public class UserXConfig {
    private static boolean defaultConfigEnabled = true;
    private static long sessionDuration = 0;
    private static long defaultAccountStart = 0;
    private static boolean resetCounter = true;

    public static void init(Context context) {
        if (context == null) return;
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // No meta-data, or a missing package (caught below), leaves every field unchanged.
            if (meta == null) return;
            // Each key defaults to the field's current value, so an absent key keeps that value
            // and a second init only overrides the keys it finds.
            defaultConfigEnabled = meta.getBoolean("userx.defaultConfig", defaultConfigEnabled);
            // Meta-data integers are read as int and widened, so 300 becomes 300L; the cast only
            // fits the current value into the default.
            sessionDuration = meta.getInt("userx.sessionDuration", (int) sessionDuration);
            defaultAccountStart = meta.getInt("userx.blockingDuration", (int) defaultAccountStart);
            resetCounter = meta.getBoolean("userx.resetOnUpdate", resetCounter);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }

    public static boolean isDefaultConfigEnabled() {
        return defaultConfigEnabled;
    }

    public static long getSessionDuration() {
        return sessionDuration;
    }

    /**
     * The account duration set by the defaults; 0 leaves the account unblocked.
     */
    public static long getDefaultAccountStart() {
        return defaultAccountStart;
    }

    public static boolean shouldResetCounter() {
        return resetCounter;
    }

    public static String getBaseUrl() {
        return ServerConfig.getBaseUrl();
    }
}
