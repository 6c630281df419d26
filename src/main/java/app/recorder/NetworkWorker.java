/*
 * Public methods only add tasks to an unbounded FIFO queue and return. The thread made by start()
 * takes them one at a time and calls perform, so configuration requests, session uploads and icon
 * uploads never overlap and run in the order queued. A configuration reply can add an icon upload
 * to the end of the same queue. Session uploads record in ApiConfig which stream is still left, so
 * uploadPending can resume it later. The static uploadsAllowed flag is shared by all instances.
 */
package app.recorder;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import pro.userx.server.model.request.ClientConfigsRequest;
import pro.userx.server.model.response.ClientConfigApiResponse;
import pro.userx.server.model.response.ClientConfigsResponse;
import pro.userx.server.model.response.Status;

/**
 * The SDK's network worker: one background thread runs the queued requests in order. Requests
 * queued before start() wait for it.
 */
public class NetworkWorker {
    /**
     * True while uploads may run; an activity resume clears it and so stops a running upload.
     */
    private static final AtomicBoolean uploadsAllowed = new AtomicBoolean(false);

    private final Application app;
    /**
     * Unbounded, so add never blocks or fails on capacity; tasks wait here until start() runs.
     */
    private final BlockingQueue<Task> queue = new LinkedBlockingQueue<>();
    /**
     * Guarded by start()'s lock and never cleared, so later start calls do nothing.
     */
    private Thread worker;

    private static class Task {
        final RequestType type;
        final String streamName;
        final boolean videoOnly;

        Task(RequestType type, String streamName, boolean videoOnly) {
            this.type = type;
            this.streamName = streamName;
            this.videoOnly = videoOnly;
        }
    }

    public NetworkWorker(Application app) {
        this.app = app;
    }

    public static void setActive(boolean active) {
        uploadsAllowed.set(active);
    }

    /**
     * Returns the live flag itself, so holders see every later setActive and their own changes
     * reach this class.
     */
    public static AtomicBoolean getUploadsAllowedFlag() {
        return uploadsAllowed;
    }

    public synchronized void start() {
        if (worker != null) return;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        // take blocks while the queue is empty. An interrupt ends the thread; any
                        // other error is logged so one bad task does not stop later ones.
                        perform(queue.take());
                    } catch (InterruptedException e) {
                        return;
                    } catch (Throwable e) {
                        UserXLog.logThrowable("RecordingState", e);
                    }
                }
            }
        }, "UserX-uploader");
        // Daemon so the idle loop does not keep the process alive.
        worker.setDaemon(true);
        worker.start();
    }

    /**
     * Requests the server configuration.
     */
    public void fetchConfigs() {
        queue.add(new Task(RequestType.REQUEST_CONFIGS, null, false));
    }

    /**
     * Uploads the finalized streams up to and including this one.
     */
    public void upload(String streamName) {
        queue.add(new Task(RequestType.UPLOAD_SESSION, streamName, false));
    }

    /**
     * Uploads the streams up to the one whose upload did not finish.
     */
    public void uploadPending() {
        // The pending name is read when the task is queued, not when it runs; with none stored,
        // the task carries null.
        queue.add(new Task(RequestType.UPLOAD_SESSION, ApiConfig.getPendingStream(), false));
    }

    /**
     * Uploads the frames left behind by earlier uploads; the flag allows uploading.
     */
    public void uploadVideoOnly(boolean active) {
        // The flag is set before queuing, so it is already in effect when the task runs.
        setActive(active);
        queue.add(new Task(RequestType.UPLOAD_SESSION, null, true));
    }

    private void perform(Task task) {
        switch (task.type) {
            case REQUEST_CONFIGS:
                requestConfigs();
                break;
            case UPLOAD_SESSION:
                new SessionUploader(app).upload(task.streamName, task.videoOnly);
                if (!task.videoOnly) {
                    // A stream whose folder still exists after the upload is remembered as
                    // pending; otherwise any pending name is cleared. Video-only tasks leave the
                    // pending name untouched.
                    boolean left = task.streamName != null && new File(StreamingService.getStreamDir(task.streamName)).exists();
                    ApiConfig.setPendingStream(left ? task.streamName : null);
                }
                break;
            case UPLOAD_ICON:
                new UploadIconTask(app).uploadIcon();
                break;
        }
    }

    /**
     * Stores the configuration, lets video start if it now may, and queues the icon upload when
     * the server asks for it. Failures are logged and the stored configuration stays.
     */
    private void requestConfigs() {
        ClientConfigApiResponse response = new ConfigsTask(app).request();
        // ConfigsTask turns HTTP errors and exceptions into null, so only a parsed reply has an
        // error code to log.
        if (response == null || response.getStatus() != Status.OK || response.getData() == null) {
            UserXLog.logError("Unable to get configs" + (response == null ? "" : ", error: " + response.getErrorCode()));
            return;
        }
        ClientConfigsResponse configs = (ClientConfigsResponse) response.getData();
        ApiConfig.saveClientConfigs(configs);
        UserXLog.logInfo("Configs received");
        // This runs on the worker thread, so starting video is posted to the main looper; it runs
        // after the new configuration is stored.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                UserXSdk.getInstance().startVideoRecording();
            }
        });
        if (configs.isNeedToUploadAppIcon()) {
            // Queued behind any tasks already waiting, so it runs after them on the same thread.
            queue.add(new Task(RequestType.UPLOAD_ICON, null, false));
        }
    }

    private static class ConfigsTask extends BaseTask {
        ConfigsTask(Application context) {
            super(context);
        }

        ClientConfigApiResponse request() {
            try {
                String body = ApiJsonMapper.clientConfigsToJson(new ClientConfigsRequest(context));
                // The body is JSON built from ClientConfigsRequest and is written as UTF-8 before
                // the response code is read.
                HttpURLConnection connection = openApiConnection("getClientConfigs");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
                // Any status other than 200 gives null without reading the body.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    UserXLog.logError("Configs request error " + connection.getResponseCode());
                    return null;
                }
                return ApiJsonMapper.parseClientConfigResponse(ApiJsonMapper.parseStream(connection.getInputStream()));
            } catch (Exception e) {
                // Any failure, from building the body to parsing the reply, is logged and turned
                // into null.
                UserXLog.logErrorWithThrowable("RecordingState", "Unable to request configs", e);
                return null;
            }
        }
    }
}
