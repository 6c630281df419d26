/*
 * Wraps android.util.Log under UserX-prefixed tags. Most methods log only when debugEnabled is
 * set; logInfo, logError, logErrorTag and logErrorTagged always log, the last two passing their
 * first argument to Log as the tag.
 */
package app.recorder;

import android.util.Log;

/**
 * UserX SDK Logger.
 */
public class UserXLog {
    /**
     * Read once at class initialization, so later changes to ApiConfig's logging flag have no
     * effect here.
     */
    private static final boolean debugEnabled = ApiConfig.isLoggingEnabled();

    public static void logErrorDebug(String tag, String msg) {
        if (debugEnabled)
            Log.e("UserX:" + tag, msg);
    }


    public static void logDebug(String tag, String msg) {
        if (debugEnabled)
            Log.i("UserX:" + tag, msg);
    }

    public static void logDebugInfo(String tag, String msg) {
        if (debugEnabled)
            Log.i("UserX:" + tag, msg);
    }

    public static void logErrorTagged(String msg, String tag, Throwable tr) {
        Log.e(msg, tag, tr);
    }

    public static void logInfo(String msg) {
        Log.i("UserX", msg);
    }

    public static void logErrorTag(String msg, String tag) {
        Log.e(msg, tag);
    }

    public static void logError(String msg) {
        Log.e("UserX", msg);
    }

    public static void logThrowable(String tag, Throwable tr) {
        if (debugEnabled)
            Log.e("UserX:" + tag, "", tr);
    }

    public static void logErrorWithThrowable(final String tag, final String msg, Throwable tr) {
        if (debugEnabled)
            Log.e("UserX:" + tag, msg, tr);
    }


    public static void logWarning(String tag, String msg) {
        if (debugEnabled)
            Log.w("UserX:" + tag, msg);
    }
}
