/*
 * Installs a process-wide uncaught-exception handler that records the crash in the recorder's
 * stream before passing the exception on. install saves the previous default handler and replaces
 * it with a wrapper. On each crash the wrapper resets the activity pause time. When crash
 * reporting and the session are both allowed, it pushes a crash event and finalizes the stream,
 * then hands the exception over in the finally block.
 */
package app.recorder;

import android.app.Application;
import android.util.Log;

/**
 * This class allow handle Java uncaught exceptions.
 */
public class UncaughtExceptionReporter {

    private static final String TAG = DeviceInfo.getDeviceTag();

    public static String getTag() {
        return TAG;
    }

    public static void install() {
        installHandler();
    }

    /**
     * The default handler from before install. It is null until install runs, or when no handler
     * existed.
     */
    private static Thread.UncaughtExceptionHandler defaultHandler;

    private static void handleUncaught(Thread thread, final Throwable e) {
        try {
            final UserXSdk sdk = UserXSdk.getInstance();

            try {
                // A failure here is logged on its own, so it cannot stop the crash report below.
                if (sdk != null && sdk.getActivityTracker() != null) {
                    sdk.getActivityTracker().resetLastPauseTime();
                } else {
                    UserXLog.logErrorDebug("ExceptionHandlerService", "Unable to clearActivityPauseTime: Applog or callback is null!");
                }
            } catch (Exception ex) {
                UserXLog.logErrorWithThrowable("ExceptionHandlerService", "Unable to clearActivityPauseTime!", ex);
            }

            if (UserXSdk.isCrashReportingEnabled() && UserXSdk.isSessionAllowed()) {
                UserXLog.logErrorWithThrowable("ExceptionHandlerService", "Handled uncaught exception!", e);

                UserXLog.logDebug("ExceptionHandlerService", "has activity request");

                // The crash event carries the exception's class name, its message (which may be
                // null) and the full stack trace text.
                StreamingService.pushCrashEvent(e.getClass().getName(), e.getMessage(), Log.getStackTraceString(e));
                Application context = UserXSdk.getContext();
                // Finalizing needs the application context; without one, only the crash event is
                // pushed.
                if (context != null) {
                    StreamingService.finalizeStream(context, sdk.getSessionManager().isRecording());
                }
            }
        } catch (Throwable ignored) {
            // ignore
        } finally {
            // The crash goes on even when reporting it failed: to the handler saved at install, or,
            // with none, printed as the platform does without a default handler.
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, e);
            } else {
                System.err.print("Exception in thread \"" + thread.getName() + "\" ");
                e.printStackTrace();
            }
        }
    }

    private static void installHandler() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, final Throwable e) {
                UserXLog.logDebug("ExceptionHandlerService", "Detected uncaught exception: " + e.getMessage());
                handleUncaught(thread, e);
            }

        });
    }
}
