/*
 * Manages the on-disk stream folders: it appends events and deduplicated frames to the active
 * stream, measures and lists the folders, deletes them and plans their upload. write and the frame
 * append share the class lock, which also guards lastFrameHash, so appends never interleave.
 * listStreams feeds buildUploadInfo, and writeStream copies the planned files out.
 */
package app.recorder;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The local stream files. Each stream folder holds meta.stream, one JSON event per line, and
 * screens.bin, the frames as records of elapsed time (long), length (int) and JPEG bytes.
 */
public class StreamFileWriter {
    /**
     * 604,800,000 ms, one week.
     */
    private static final long STALE_MILLIS = 7L * 24 * 60 * 60 * 1000;
    /**
     * 60,000 ms of recording per upload batch.
     */
    private static final long VIDEO_BATCH_MILLIS = 60 * 1000;
    /**
     * Hash of the last frame written to any stream, 0 before the first; it is read and set only
     * under the class lock.
     */
    private static int lastFrameHash;

    /**
     * Appends one event line to the active stream, which is started if there is none.
     */
    public static synchronized boolean write(String json) {
        String name = new File(StreamingService.getActiveStreamPath()).getName();
        File meta = new File(StreamingService.getMetaFilePath(name));
        meta.getParentFile().mkdirs();
        // Opened in append mode, so each call adds one line after the earlier ones; a failure is
        // logged and reported as false rather than thrown.
        try (OutputStream out = new FileOutputStream(meta, true)) {
            out.write((json + "\n").getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            UserXLog.logErrorWithThrowable("StreamFileWriter", "Unable to write event", e);
            return false;
        }
    }

    /**
     * Appends the frame, taken at the given elapsed time, to the active stream and pushes its image
     * event. Returns null when the frame was not written, or when it equals the previous frame of
     * the same file and the server wants equal frames dropped.
     */
    public static TimestampedPath writeBitmap(Bitmap bitmap, String lastPath, long time) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Compression runs before the lock is taken, so only the repeat check and the file append
        // are serialized.
        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bytes)) {
            return null;
        }
        byte[] frame = bytes.toByteArray();
        int hash = Arrays.hashCode(frame);
        String name = new File(StreamingService.getActiveStreamFolder()).getName();
        String path = StreamingService.getScreensFilePath(name);
        synchronized (StreamFileWriter.class) {
            // Only the hash is compared, not the bytes. Because the caller's lastPath must equal
            // this path, the first frame after the active stream changes is always written.
            if (!ApiConfig.isScreensCompareDisabled() && path.equals(lastPath) && hash == lastFrameHash) {
                return null;
            }
            File file = new File(path);
            file.getParentFile().mkdirs();
            try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file, true))) {
                // Each record is 12 header bytes plus the JPEG: a big-endian long time and an int
                // length. Example: a 20,000-byte frame adds 20,012 bytes.
                out.writeLong(time);
                out.writeInt(frame.length);
                out.write(frame);
            } catch (IOException e) {
                UserXLog.logErrorWithThrowable("StreamFileWriter", "Unable to write frame", e);
                return null;
            }
            // Set only after a successful append, so a failed write does not suppress the same
            // frame next time.
            lastFrameHash = hash;
        }
        TimestampedPath timestampedPath = new TimestampedPath(time, name, frame.length, path);
        StreamingService.pushImageEvent(timestampedPath);
        return timestampedPath;
    }

    /**
     * The bytes used by all streams (compared against the storage cap).
     */
    public static long getUsedSpace() {
        return size(new File(StreamingService.getStreamsDir()));
    }

    private static long size(File file) {
        File[] children = file.listFiles();
        // listFiles is null for a plain file, so a file counts its length and a folder the sum of
        // its contents; a missing path counts 0.
        if (children == null) return file.length();
        long total = 0;
        for (File child : children) {
            total += size(child);
        }
        return total;
    }

    /**
     * Stream folders, oldest first.
     */
    public static List<StreamData> listStreams() {
        List<String> names = new ArrayList<>();
        File[] dirs = new File(StreamingService.getStreamsDir()).listFiles();
        if (dirs != null) {
            for (File dir : dirs) {
                if (dir.isDirectory()) names.add(dir.getName());
            }
        }
        // Names that are not numbers get 0 and sort first; a missing streams folder gives an empty
        // list.
        Collections.sort(names, (a, b) -> Long.compare(startTime(a), startTime(b)));
        List<StreamData> streams = new ArrayList<>();
        for (String name : names) {
            streams.add(new StreamData(name));
        }
        return streams;
    }

    private static long startTime(String streamName) {
        try {
            return Long.parseLong(streamName);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Older than a week, or not named by its start time.
     */
    public static boolean isStale(String streamName) {
        // Example: a folder named by a start time 8 days ago gives a difference over 604,800,000
        // and is stale; a name in the future gives a negative difference and is not.
        return TimeUtils.getSystemTimeMillis() - startTime(streamName) > STALE_MILLIS;
    }

    /**
     * Deletes a file or a folder with its contents.
     */
    public static void deleteStream(String path) {
        delete(new File(path));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            // Children go first because File.delete fails on a non-empty folder; failed deletes
            // are ignored.
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * Copies the file in 8 KB chunks and leaves out open for the caller; a missing file writes
     * nothing and throws nothing.
     */
    public static void writeStream(String filePath, OutputStream out) throws IOException {
        File file = new File(filePath);
        if (!file.exists()) return;
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    /**
     * What an upload of these streams sends: the meta files in one request, then the frames files
     * in batches of about a minute of recording. Null when there is nothing to send.
     */
    public static UserSessionInfo buildUploadInfo(List<StreamData> streams) {
        List<String> keys = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        List<String> metaFiles = new ArrayList<>();
        List<TimedStringList> batches = new ArrayList<>();
        TimedStringList batch = null;
        long metaBytes = 0;
        long imageBytes = 0;
        for (StreamData stream : streams) {
            String name = stream.getStreamName();
            // keys lists every stream passed in, while labels holds only those with at least one
            // file.
            keys.add(name);
            File meta = new File(StreamingService.getMetaFilePath(name));
            File screens = new File(StreamingService.getScreensFilePath(name));
            if (!meta.exists() && !screens.exists()) continue;
            labels.add(name);
            if (meta.exists()) {
                metaFiles.add(meta.getPath());
                metaBytes += meta.length();
            }
            if (screens.exists()) {
                // The span runs from the folder's start time to the frames file's last change,
                // clamped at 0.
                long span = Math.max(0, screens.lastModified() - startTime(name));
                // A new batch starts when the current batch's time plus this span would pass
                // 60,000 ms. A stream is never split, so a batch can exceed 60,000 ms when one
                // span is that long.
                if (batch == null || batch.getTime() + span > VIDEO_BATCH_MILLIS) {
                    batch = new TimedStringList(new ArrayList<>(), 0);
                    batches.add(batch);
                }
                batch.addItem(screens.getPath());
                batch.addTime(span);
                imageBytes += screens.length();
            }
        }
        if (labels.isEmpty()) return null;
        return new UserSessionInfo(keys, labels, metaFiles, batches, metaBytes, imageBytes);
    }
}
