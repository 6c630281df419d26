/*
 * lastCaptureTime, requestedCaptureTime and frameTimestamp come from AbstractRecorder. The
 * scheduled flag keeps at most one capture waiting on the single worker thread. capture clears
 * that flag first, so requests made while it runs can schedule the next one. Captures are
 * scheduled only between startSession and finish.
 */
package app.recorder;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import pro.userx.RecordingSession;

/**
 * The frame recorder. Rendered frames and window changes ask for a capture; a capture runs on the
 * recorder's own thread once the frame interval has passed and no postponement is pending. A
 * request that comes too early, or whose capture is skipped, is kept and runs when it becomes due,
 * so the screen is captured once it settles.
 */
public class FrameRecorder extends AbstractRecorder {
    /**
     * One daemon thread runs every capture in turn and does not keep the process alive.
     */
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "UserX-frames");
        thread.setDaemon(true);
        return thread;
    });
    private final AtomicBoolean scheduled = new AtomicBoolean(false);
    private volatile RecordingSession session;

    public FrameRecorder() {
        super(true);
    }

    @Override
    public void startSession() {
        if (session == null) {
            // Only the first call makes a session; later calls keep it, and a non-null session is
            // what lets requests schedule.
            session = new RecordingSession(null, null, null, null);
        }
    }

    @Override
    public void finish() {
        // Clearing the session first stops new requests; shutdownNow then cancels a waiting
        // capture and interrupts a running one.
        session = null;
        worker.shutdownNow();
    }

    @Override
    public RecordingSession getSession(long now) {
        return session;
    }

    /**
     * Window callbacks were installed.
     */
    @Override
    public void onWindowsChanged() {
        requestCapture();
    }

    /**
     * A frame was rendered.
     */
    @Override
    public void onFrameRendered() {
        requestCapture();
    }

    @Override
    public void onFrameRecorded(long frameTime) {
        frameTimestamp.set(frameTime);
    }

    private void requestCapture() {
        requestCapture(0);
    }

    private void requestCapture(long minDelay) {
        // compareAndSet lets only one of many concurrent callers schedule; the rest return because
        // the pending capture covers them.
        if (session == null || !scheduled.compareAndSet(false, true)) {
            return;
        }
        try {
            worker.schedule(this::capture, Math.max(minDelay, delayUntilDue()), TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            // A rejected schedule, as after shutdownNow, resets the flag so it does not stay set.
            scheduled.set(false);
        }
    }

    private long delayUntilDue() {
        long now = TimeUtils.getElapsedRealtime();
        // Example: at 3 fps the interval is 1000/3 = 333 ms, plus 1 gives 334. With the last
        // capture at 10000, no later requested time and now at 10100, the delay is 234 ms. A
        // requested time later than that wins.
        long due = Math.max(lastCaptureTime.get() + 1000 / getFps() + 1, requestedCaptureTime.get());
        return Math.max(0, due - now);
    }

    private void capture() {
        // Cleared before any work so a request arriving during this capture can schedule the next
        // one.
        scheduled.set(false);
        long now = TimeUtils.getElapsedRealtime();
        if (!isFrameDue(now) || now < requestedCaptureTime.get()) {
            requestCapture();
            return;
        }
        try {
            Activity activity = ActivityService.findCurrentActivity();
            if (activity != null) {
                long last = lastCaptureTime.get();
                recordScreen(activity, true, true);
                // lastCaptureTime moves only when recordScreen really captured, so an unchanged
                // value means the frame was skipped.
                if (lastCaptureTime.get() == last) {
                    // skipped (a gesture, a slow frame, a transition, no space): asked again a
                    // frame interval later
                    requestCapture(1000 / getFps());
                }
            }
        } catch (Throwable e) {
            UserXLog.logThrowable("IdleTimer", e);
        }
    }
}
