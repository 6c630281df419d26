/*
 * Supplies wall-clock time, preferring the network clock once it is synchronized and falling back
 * to the device clock, plus a monotonic clock for measuring intervals.
 */
package app.recorder;

import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    /**
     * SimpleDateFormat uses the default locale and time zone, and the z pattern prints that zone.
     */
    public static String formatTimestamp() {
        // Format the time as required
        final var simpleFormatter = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss z");
        return simpleFormatter.format(new Date(getCurrentTimeMillis()));
    }

    public static long getCurrentTimeMillis() {
        final var serverTime = getServerTimeOrNull();
        if (serverTime == null) {
            return getSystemTimeMillis();
        } else {
            return serverTime;
        }
    }

    /**
     * Null when the network clock is not synchronized or throws, which lets each caller choose its
     * own fallback.
     */
    public static Long getServerTimeOrNull() {
        try {
            if (NetworkClock.isSynchronized()) {
                return NetworkClock.now().getTime();
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    public static long getServerTimeMillis() {
        final var serverTimeOrNull = getServerTimeOrNull();
        // 0 stands for no server time being available.
        return serverTimeOrNull == null ? 0 : serverTimeOrNull;
    }

    public static long getElapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    public static long getSystemTimeMillis() {
        return System.currentTimeMillis();
    }
}
