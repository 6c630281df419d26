/*
 * Drains a queue of recorded events on a worker thread and forwards each touch to the streaming
 * service. run blocks on take. For each TOUCH event it reads the event time, strips text and
 * points when touch details are off, thins long swipe paths, and then passes the target's class,
 * title and flags, with the device orientation, to pushTouchEvent. Other event types are taken off
 * the queue and dropped. A failure on one event is logged and the loop goes on; an interrupt
 * during take, or an error outside the per-event block, ends it.
 */
package app.recorder;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;

import pro.userx.EventType;
import pro.userx.RecordingSession;

public class SaveTouchesTask implements Runnable {

    /**
     * Shared with the producers; this task is the consumer and removes each element it handles.
     */
    private final BlockingQueue<RecordingSession> touchQueue;

    public SaveTouchesTask(final BlockingQueue touchQueue) {
        UserXLog.logDebug("SaveTask", "SaveTouchesTask initialized");
        this.touchQueue = touchQueue;
    }

    /**
     * With details disabled, the target's text and the path points are dropped, so pushTouchEvent
     * receives null points.
     */
    private void stripSensitiveFields(final RecordingSession touchDTO) {
        if (!UserXSdk.isTouchDetailsEnabled()) {
            if (touchDTO.getTarget() != null) {
                touchDTO.getTarget().setViewTitle(null);
            }

            if (touchDTO.getPath() != null) {
                touchDTO.getPath().setPoints(null);
            }
        }
    }

    /**
     * Prefers the time of the first path point and falls back to the event's own time when there
     * is no path or it has no points.
     */
    private long getTouchTime(final RecordingSession touchDTO) {
        long touchTime;
        if (touchDTO.getPath() != null && touchDTO.getPath().hasPoints()) {
            touchTime = touchDTO.getPath().getPoints().get(0).getTime();
        } else {
            touchTime = touchDTO.getTime();
        }
        return touchTime;
    }

    // reduces a long swipe path to 40 sampled points plus one more
    private void downsamplePath(final RecordingSession touchDTO) {
        if (GestureType.SWIPE == touchDTO.getGestureType()
                && touchDTO.getPath().hasPoints()
                && touchDTO.getPath().getPoints().size() > 40) {
            final var pathSize = touchDTO.getPath().getPoints().size();
            final var sampleIndexes = new ArrayList<Integer>();
            // For example, 100 points give a step of 2 and indexes 0, 2 ... 78, then the last
            // index, 99, is appended. 39 * (size / 40) is always below size, so no index overflows.
            final var deltaIndex = pathSize / 40;

            var index = 0;
            while (sampleIndexes.size() < 40) {
                sampleIndexes.add(index);
                index += deltaIndex;
            }

            sampleIndexes.add(pathSize - 1);
            final var points = new ArrayList<TouchPoint>();
            for (final var sampleIndex : sampleIndexes) {
                points.add(touchDTO.getPath().getPoints().get(sampleIndex));
            }

            touchDTO.getPath().setPoints(points);
        }
    }

    @Override
    public void run() {
        UserXLog.logDebug("SaveTask", "SaveTouchesTask started");
        try {
            while (true) {
                // Blocks until an event arrives; an interrupt while waiting leaves the loop
                // through the outer catch.
                final RecordingSession touchDTO = touchQueue.take();
                try {
                    if (touchDTO.getEventType() == EventType.TOUCH) {
                        // The time is read before stripping because stripping nulls the path
                        // points that getTouchTime prefers. In the reverse order, every event with
                        // details off would fall back to the event time.
                        final var touchTime = getTouchTime(touchDTO);
                        stripSensitiveFields(touchDTO);
                        downsamplePath(touchDTO);

                        final var clickedView = touchDTO.getTarget();
                        final var gestureType = touchDTO.getGestureType();
                        // A missing target or path is passed on as null, and both view flags are
                        // then false.
                        final var path = touchDTO.getPath() == null ? null : touchDTO.getPath().getPoints();

                        final var viewClass = clickedView == null ? null : clickedView.getViewClassName();
                        final var viewTitle = clickedView == null ? null : clickedView.getViewTitle();
                        final var unresponsive = clickedView != null && clickedView.isUnresponsive();
                        final var insideDynamicList = clickedView != null && clickedView.isInsideDynamicList();
                        final var orientation = DeviceInfo.getOrientation(UserXSdk.getContext());

                        StreamingService.pushTouchEvent(touchTime, gestureType, path, viewClass, viewTitle, unresponsive, insideDynamicList, orientation);
                    }
                } catch (Throwable ex) {
                    // Catching per event means one event that throws, for example on a null field
                    // read above, does not stop the consumer.
                    UserXLog.logThrowable("SaveTask", ex);
                }
            }
        } catch (InterruptedException ex) {
            UserXLog.logDebug("SaveTask", "SaveTouchesTask interrupted");
        } catch (Throwable ex) {
            UserXLog.logThrowable("SaveTask", ex);
        }
        // Reached after either exit path, so the finish is logged after an interrupt and after an
        // unexpected error alike.
        UserXLog.logDebug("SaveTask", "SaveTouchesTask finished");
    }
}
