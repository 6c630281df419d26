/*
 * Reads two server addresses from JVM system properties, null when unset, and reads the screen
 * density from the system resources.
 */
package pro.userx;

import android.content.res.Resources;

/**
 * Console and time server settings: "userx.consoleUrl" (web console, ends in "/") and
 * "userx.syncHost" (SNTP host, optionally host:port).
 */
public class ServerConfig {

    public static String getBaseUrl() {
        return System.getProperty("userx.consoleUrl");
    }

    public static String getSyncUrl() {
        return System.getProperty("userx.syncHost");
    }

    /**
     * For example, 2.0 means 2 pixels per dp.
     */
    public static float getDensity() {
        return Resources.getSystem().getDisplayMetrics().density;
    }
}
