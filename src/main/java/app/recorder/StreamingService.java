/*
 * Turns SDK observations into stream events and writes each one's JSON through StreamFileWriter,
 * counting them in eventCount. The active stream name is created lazily from wall-clock millis by
 * the active-path getters. finalizeStream pushes time-info and device-info events, then forgets
 * the name and zeroes the count, so the next path request starts a new stream; deleteCurrentStream
 * forgets the name and deletes its directory instead. In manual mode, events are dropped unless
 * the session manager reports input active. All state is static and shared by every caller.
 */
package app.recorder;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import pro.userx.SdkEnvironment;
import pro.userx.server.model.request.DeviceScreenType;
import pro.userx.server.model.request.ScreenOrientation;
import pro.userx.streaming.events.ActivityStreamEvent;
import pro.userx.streaming.events.BaseStreamEvent;
import pro.userx.streaming.events.CrashStreamEvent;
import pro.userx.streaming.events.DeviceInfoStreamEvent;
import pro.userx.streaming.events.ImageStreamEvent;
import pro.userx.streaming.events.LogStreamEvent;
import pro.userx.streaming.events.ScreenStreamEvent;
import pro.userx.streaming.events.SystemEventStreamEvent;
import pro.userx.streaming.events.TimeInfoStreamEvent;
import pro.userx.streaming.events.TouchStreamEvent;
import pro.userx.streaming.events.UserAttributeAction;
import pro.userx.streaming.events.UserAttributeStreamEvent;
import pro.userx.streaming.events.UserAttributeType;
import pro.userx.streaming.events.UserEventStreamEvent;
import pro.userx.streaming.events.UserIdStreamEvent;
import pro.userx.userattributes.Attribute;

public class StreamingService {

    /**
     * Null between streams; set by ensureStreamName and cleared by finalizeStream and
     * deleteCurrentStream.
     */
    private static String streamName;
    /**
     * Raised before serialization and writing, so it also counts events whose write failed or
     * threw.
     */
    private static final AtomicInteger eventCount = new AtomicInteger(0);

    public static int getEventCount() {
        return eventCount.get();
    }

    public static String getScreensFilePath(String streamName) {
        return getStreamsDir() + "/" + streamName + "/screens.bin";
    }

    public static String getMetaFilePath(String streamName) {
        return getStreamsDir() + "/" + streamName + "/meta.stream";
    }

    /**
     * Example: a first call at system time 12345 names the stream "12345" and zeroes the count;
     * later calls keep that name until it is cleared.
     */
    private static void ensureStreamName() {
        if (streamName == null) {
            StreamingService.streamName = String.valueOf(TimeUtils.getSystemTimeMillis());
            eventCount.set(0);
        }
    }

    /**
     * Writes when not in manual mode, or in manual mode while input is active; otherwise the event
     * is logged via toJsonSafe and dropped without being counted. Exceptions from serialization or
     * writing are logged, not rethrown, and a false write result is only logged along with the
     * JSON.
     */
    private static void pushEvent(BaseStreamEvent event) {
        if (!ApiConfig.isManualMode() || UserXSdk.getInstance().getSessionManager().getInputActive()) {
            try {
                eventCount.incrementAndGet();
                final String eventJson = event.toJson();

                final boolean writeResult = StreamFileWriter.write(eventJson);
                if (!writeResult) {
                    UserXLog.logWarning("StreamingService", "pushEvent with writeResult=false! eventJson: " + eventJson);
                }

            } catch (Exception ex) {
                UserXLog.logErrorWithThrowable("StreamingService", "Unable to pushEvent", ex);
            }
        } else {
            UserXLog.logDebug("StreamingService", "ignore stream push! sessionRecordingInProcess = false, event: " + event.toJsonSafe());
        }
    }

    /**
     * Reads the local, server and elapsed clocks together, linking the elapsed timestamps used by
     * other events to local and server time.
     */
    public static void pushTimeInfo() {
        final long localTimeMillis = TimeUtils.getSystemTimeMillis();
        final long serverTimeMillis = TimeUtils.getServerTimeMillis();
        final long elapsedRealtime = TimeUtils.getElapsedRealtime();
        pushEvent(new TimeInfoStreamEvent(localTimeMillis, serverTimeMillis, elapsedRealtime));
    }

    public static void pushSystemEvent(String eventName, String key, String eventValue) {
        final Map<String, String> properties = new HashMap<>();
        properties.put(key, eventValue);
        pushEvent(new SystemEventStreamEvent(TimeUtils.getElapsedRealtime(), eventName, properties));
    }

    public static void pushSystemMessage(String message) {
        // The message becomes the event name, with null properties.
        pushEvent(new SystemEventStreamEvent(TimeUtils.getElapsedRealtime(), message, null));
    }

    public static void pushSystemEventMap(String eventName, Map<String, String> properties) {
        pushEvent(new SystemEventStreamEvent(TimeUtils.getElapsedRealtime(), eventName, properties));
    }

    public static void pushTouchEvent(long timestamp, GestureType gestureType, List<TouchPoint> points, final String viewClass, final String viewTitle, boolean unresponsive, boolean insideDynamicList, ScreenOrientation orientation) {
        pushEvent(new TouchStreamEvent(timestamp, gestureType, points, viewClass, viewTitle, unresponsive, insideDynamicList, orientation));
    }

    public static void pushImageEvent(final TimestampedPath timestampedPath) {
        pushEvent(new ImageStreamEvent(timestampedPath.getTimestamp(), timestampedPath.getPath()));
    }

    public static void pushUserId(final String userId) {
        pushEvent(new UserIdStreamEvent(userId));
    }

    public static void pushCrashEvent(String exceptionClassName, String message, String stackTrace) {
        pushEvent(new CrashStreamEvent(exceptionClassName, message, stackTrace));
    }

    public static void pushScreenEvent(String screenName, String activityId, DeviceScreenType deviceScreenType, boolean viewsChangeDetected) {
        pushEvent(new ScreenStreamEvent(screenName, activityId, deviceScreenType, viewsChangeDetected));
    }

    /**
     * Always subject to the 500-event cap in pushUserEventLimited.
     */
    public static void pushUserEvent(String eventName, Map<String, String> attributes) {
        pushUserEventLimited(eventName, attributes);
    }

    /**
     * Every attribute in one call shares a single timestamp. An attribute is skipped when its name
     * or stringified value fails validation, or when its value is null. Names and values are cut to 100
     * characters. An unknown type or action is logged and the attribute is skipped, while the rest
     * are still processed.
     */
    public static void pushUserAttributes(Attribute... attrs) {
        final long deviceTimestamp = TimeUtils.getElapsedRealtime();
        for (final Attribute attribute : attrs) {
            // The null check must come before String.valueOf, which would turn null into the text
            // "null" and let it pass validation.
            if (AttributeValidator.isValid(attribute.getName()) && attribute.getValue() != null && AttributeValidator.isValid(String.valueOf(attribute.getValue()))) {
                final String attributeKey = AttributeValidator.truncate(attribute.getName(), 100);
                final String attributeValue = AttributeValidator.truncate(String.valueOf(attribute.getValue()), 100);

                // convert returns null for an unknown type; the type is checked first, so an
                // attribute with both type and action unknown logs only the type message.
                final UserAttributeType operationType = UserAttributeType.convert(attribute.getType());
                if (operationType == null) {
                    UserXLog.logDebug("StreamingService", "user attribute with empty type! Name: " + attributeKey);
                } else {
                    final UserAttributeAction attributeAction = UserAttributeAction.convert(attribute.getAction());
                    if (attributeAction == null) {
                        UserXLog.logDebug("StreamingService", "user attribute with empty action! Name: " + attributeKey);
                    } else {
                        pushEvent(new UserAttributeStreamEvent(deviceTimestamp, operationType, attributeKey, attributeValue, attributeAction));
                    }
                }
            }
        }
    }

    /**
     * Each stream has its own subdirectory here, named by its stream name.
     */
    public static String getStreamsDir() {
        return SdkEnvironment.getBasePath() + "/streams";
    }

    public static String getStreamDir(final String streamName) {
        return getStreamsDir() + "/" + streamName;
    }

    /**
     * Both active-path getters create a stream name when none exists, so calling either one starts
     * a new stream after a finalize or delete.
     */
    public static String getActiveStreamFolder() {
        ensureStreamName();
        return SdkEnvironment.getBasePath() + "/streams/" + streamName;
    }

    public static String getActiveStreamPath() {
        ensureStreamName();
        return SdkEnvironment.getBasePath() + "/streams/" + streamName;
    }

    /**
     * Returns the finished stream's name, or null when none is active. The closing events are
     * pushed before the name is cleared, and pushEvent's manual-mode gate applies to them as well.
     */
    public static String finalizeStream(final Context ctx, boolean inBackground) {
        if (streamName == null) {
            UserXLog.logDebug("StreamingService", "finalize stream with empty stream");
            return null;
        } else {
            UserXLog.logDebug("StreamingService", "finalize stream");

            // Saved because streamName is cleared below and the caller receives this name, from
            // which getScreensFilePath and getMetaFilePath locate the files.
            final String finishedName = streamName;
            pushTimeInfo();

            final DisplaySize displaySize = DeviceInfo.getDisplaySize(ctx);
            final DeviceInfoStreamEvent deviceInfoStreamEvent = new DeviceInfoStreamEvent(
                    ApiConfig.getApiKey(),
                    SdkEnvironment.getDeviceId(),
                    "4.2.4",
                    258,
                    DeviceInfo.getTimezone(),
                    DeviceInfo.getNetworkType(ctx),
                    DeviceInfo.getCpuAbi(),
                    Build.MANUFACTURER,
                    Build.MODEL,
                    DeviceInfo.getTotalMemory(ctx),
                    String.valueOf(DeviceInfo.getBatteryLevel(ctx)),
                    Build.VERSION.RELEASE,
                    displaySize.getWidth(),
                    displaySize.getHeight(),
                    displaySize.getDensity(),
                    displaySize.getRotation(),
                    displaySize.getOrientation(),
                    AnalyticsHelper.getGoogleAdvertisingId(ctx),
                    UserXSdk.getCurrentUserId(),
                    ApiConfig.getAppBundleId(),
                    ApiConfig.getProjectId(),
                    inBackground);

            pushEvent(deviceInfoStreamEvent);
            streamName = null;
            eventCount.set(0);
            return finishedName;
        }
    }

    public static void deleteCurrentStream() {
        UserXLog.logDebug("StreamingService", "deleteCurrentStream requested");
        // The name and count are cleared before the directory is deleted; with no active stream it
        // only logs.
        if (streamName != null) {
            final String deletedName = streamName;
            streamName = null;
            eventCount.set(0);
            final String streamDir = StreamingService.getStreamDir(deletedName);
            StreamFileWriter.deleteStream(streamDir);
            UserXLog.logDebug("StreamingService", "deleteCurrentStream finished, deleted stream name: " + deletedName);
        } else {
            UserXLog.logDebug("StreamingService", "deleteCurrentStream exit, no session");
        }
    }

    /**
     * Cap on the counter kept by UserEventsService, which ActivityLifecycleTracker resets on a
     * session timeout.
     */
    private static final int USER_EVENTS_LIMIT = 500;

    /**
     * Example: with the counter at 498, the event is pushed and the counter becomes 499. At 499,
     * the event is pushed, the local count reaches 500 and a USER_EVENTS_LIMIT system message
     * follows. From 500 on, events are dropped without any log. Each user event carries timestamp
     * 0.
     */
    public static void pushUserEventLimited(final String eventName, final Map<String, String> attributes) {
        int count = UserEventsService.getCounter();

        if (count < USER_EVENTS_LIMIT) {
            pushEvent(new UserEventStreamEvent(0L, eventName, attributes));
            UserEventsService.incrementCounter();

            if (++count == USER_EVENTS_LIMIT) {
                pushSystemMessage("USER_EVENTS_LIMIT");
            }
        }
    }

    public static void pushLog(final String message) {
        pushEvent(new LogStreamEvent(TimeUtils.getElapsedRealtime(), message));
    }

    public static void pushActivityResume(final String activityId) {
        pushEvent(new ActivityStreamEvent(TimeUtils.getElapsedRealtime(), activityId, LifecycleEvent.RESUME));
    }

    public static void pushActivityPause() {
        // Pause events carry a null activity id; only the resume event carries one.
        pushEvent(new ActivityStreamEvent(TimeUtils.getElapsedRealtime(), null, LifecycleEvent.PAUSE));
    }

    /**
     * Raises the count without writing any event.
     */
    public static void incrementEventCount() {
        eventCount.incrementAndGet();
    }
}
