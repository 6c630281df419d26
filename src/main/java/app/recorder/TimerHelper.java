/*
 * Runs two background jobs. syncTime fetches network time on a shared thread pool and publishes
 * the result. start polls the current activity's window every 300 ms after a 700 ms delay and
 * calls the listener when the window's hash changes. The polling state lives in the single
 * instance returned by getInstance.
 */
package app.recorder;

import android.app.Application;
import android.os.AsyncTask;

import java.util.Timer;
import java.util.TimerTask;

import pro.userx.ServerConfig;

public class TimerHelper {
    private static TimerHelper instance;
    private Timer timer;
    private TimerTask task;
    private long lastCheckMillis = 0;
    private long lastOffset = 0;

    public static TimerHelper getInstance() {
        if (instance == null) {
            synchronized (TimerHelper.class) {
                if (instance == null) {
                    instance = new TimerHelper();
                }
            }
        }

        return instance;
    }

    public static void syncTime(final boolean forceReset) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    UserXLog.logDebug("TimerHelper", "syncTime start");

                    long startTime = System.currentTimeMillis();

                    Application context = UserXSdk.getContext();
                    NetworkClock builder = NetworkClock.builder()
                            .setServerUrl(ServerConfig.getSyncUrl())
                            .setTimeout(4000)
                            .setContext(context)
                            .setRetryDelay(3000);

                    if (forceReset) {
                        NetworkClock.reset();
                    }

                    builder.sync();

                    long processingTime = System.currentTimeMillis() - startTime;

                    StreamingService.pushTimeInfo();

                    UserXLog.logDebug("TimerHelper", "syncTime finished, processingTime: " + processingTime);

                } catch (Exception e) {
                    // Time info is pushed on both success and failure, so the stream gets a time
                    // report even when the sync throws.
                    StreamingService.pushTimeInfo();
                    UserXLog.logErrorDebug("TimerHelper", "syncTime error, msg: " + e.getMessage());
                }
            }
        });
    }

    public void start(final TickListener listener) {
        // Any running task is cancelled first. A cancelled Timer cannot be reused, so a new one is
        // created below.
        stop();

        task = new TimerTask() {
            @Override
            public void run() {
                try {
                    // Returns before lastCheckMillis is updated, so ticks skipped while no session
                    // is allowed leave the old check time in place.
                    if (!UserXSdk.isSessionAllowed())
                        return;

                    long currentMillis = System.currentTimeMillis();
                    // The window is hashed only when more than 100 ms have passed since the
                    // previous tick. lastOffset starts at 0, so the first check calls onTick
                    // unless the hash is 0.
                    if (currentMillis - lastCheckMillis > 100) {
                        long currentHash = ViewUtils.windowHash(ActivityService.findCurrentActivity());
                        if (lastOffset != currentHash)
                            listener.onTick();
                        lastOffset = currentHash;
                    }

                    lastCheckMillis = currentMillis;

                } catch (Throwable ignored) {}
            }
        };

        timer = new Timer();
        timer.schedule(task, 700, 300);
    }

    public void stop() {
        if (task != null)
            task.cancel();

        if (timer != null)
            timer.cancel();
    }

    public interface TickListener {
        void onTick();
    }
}
