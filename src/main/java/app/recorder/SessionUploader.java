/*
 * Uploads recorded stream files to the server over HTTP POST, retrying a pass up to five times.
 * upload drops stale streams and picks the streams to send, and uploadStreams runs one pass. Each
 * pass posts the image streams to uploadSessionV2 first, then each video group to uploadVideo, and
 * stops at the first result that is not 0. postData streams the named files as the request body
 * and deletes them only after a 200 reply whose status is OK. After a pass that ends in 0 or 2,
 * uploadStreams deletes the remaining stream directories. The shared flag from NetworkWorker gates
 * the start and every retry.
 */
package app.recorder;

import android.content.Context;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.SSLException;

import org.json.JSONObject;

import pro.userx.SdkConfig;
import pro.userx.server.model.response.BaseApiResponse;
import pro.userx.server.model.response.Status;
import pro.userx.server.model.response.UploadMetaApiResponse;

public class SessionUploader extends BaseTask {

    public SessionUploader(Context context) {
        super(context);
    }

    /**
     * @return 0: data uploaded, 2: data uploaded but video upload is not allowed, -1: error
     */
    private int postData(String streamName, String url, List<String> urls, boolean withImages) {
        // Headers carry the stream label, app package and device ids. The body is the
        // concatenation of every file named in urls, in list order.
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = openPostConnection(url, cloudSslContext);
            urlConnection.setRequestProperty("StreamName", streamName);
            urlConnection.setRequestProperty("AppPackage", SdkConfig.getAppPackage());
            urlConnection.setRequestProperty("OSName", "ANDROID");
            urlConnection.setRequestProperty("DeviceId", DeviceInfo.getDeviceId(context));
            urlConnection.setRequestProperty("DeviceIdV2", DeviceInfo.getDeviceIdV2());
            urlConnection.setRequestProperty("Connection", "Close");
            urlConnection.setDoInput(true);

            urlConnection.connect();

            OutputStream os = urlConnection.getOutputStream();
            for (String name : urls) {
                StreamFileWriter.writeStream(name, os);
            }
            os.flush();
            os.close();

            long result;
            // getResponseCode waits for the reply. Only 200 is parsed; any other code gives -1 and
            // leaves the files in place for a retry.
            int responseCode = urlConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                JSONObject res = ApiJsonMapper.parseStream(urlConnection.getInputStream());
                BaseApiResponse response = ApiJsonMapper.parseUploadMetaResponse(res);
                // A 200 reply whose status is not OK returns before the deletion loop, so its
                // files also survive for the next attempt.
                if (response.getStatus() != Status.OK) {
                    UserXLog.logWarning("UploadSessionTask", "Upload status != OK, response: " + res.toString());
                    return -1;
                } else {
                    result = 0;
                }

                // Only image uploads can give 2, when the server data says video may not follow.
                // Example: withImages true and isCanUploadVideo false yields 2, and uploadStreams
                // then skips the video pass but still cleans up.
                if (withImages && response.getData() != null
                        && !((UploadMetaApiResponse) response.getData()).isCanUploadVideo()) {
                    result = 2;
                }

                // delete the uploaded streams
                for (String name : urls) {
                    StreamFileWriter.deleteStream(name);
                }
            } else {
                UserXLog.logError("Upload error " + responseCode);
                result = -1;
            }
            return (int) result;
        } catch (SSLException ex) {
            UserXLog.logErrorWithThrowable("UploadSessionTask", "SSLException!", ex);
            return -1;
        } catch (Exception ex) {
            UserXLog.logErrorWithThrowable("UploadSessionTask", "Unable to upload data!", ex);
            return -1;
        } finally {
            // Runs on every exit path, including the early return for a non-OK status.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    private int uploadStreams(List<StreamData> streams, boolean uploadVideoOnly) {
        UserSessionInfo sessionInfo = StreamFileWriter.buildUploadInfo(streams);
        // A null summary counts as a failed attempt in upload and uses up one retry.
        if (sessionInfo == null) {
            return -1;
        }

        // The labels joined with commas become the StreamName header for every post in this pass.
        String reportString = DeviceInfo.joinWith(sessionInfo.getLabels(), ",");

        UserXLog.logDebug("UploadSessionTask", "data to upload: " + sessionInfo.getLabels() + " streams with images, meta bytes: "
                + sessionInfo.getStartTime() + ", images bytes: " + sessionInfo.getEndTime());

        List<String> streamsWithImages = sessionInfo.getUrls();

        int result = 0; //0: uploaded, 2: video upload not allowed, -1: error
        //first upload main stream
        if (!uploadVideoOnly && !streamsWithImages.isEmpty()) {
            String url = SdkConfig.getBaseUrl() + "api/" + "uploadSessionV2";
            result = postData(reportString, url, streamsWithImages, true);
        }

        //Then upload video
        if (result == 0) {
            List<TimedStringList> list = sessionInfo.getItems();
            if (!list.isEmpty()) {
                // Each TimedStringList is sent as one POST, and the first non-zero result ends the
                // loop.
                for (TimedStringList strings : list) {
                    String url = SdkConfig.getBaseUrl() + "api/" + "uploadVideo";
                    result = postData(reportString, url, strings.getItems(), false);
                    if (result != 0) {
                        break;
                    }
                }
            }
        }

        // On -1 the remaining directories are kept for the next attempt. On 2 they are deleted
        // even though the video groups were never sent.
        if (result == 0 || result == 2) {
            // delete the remaining stream data
            for (String stream : sessionInfo.getKeys()) {
                StreamFileWriter.deleteStream(StreamingService.getStreamDir(stream));

            }
        }
        return result;
    }

    public void upload(String streamToUp, boolean uploadVideoOnly) {
        // A null or cleared flag ends the call before any stream file is touched.
        AtomicBoolean shouldContinue = NetworkWorker.getUploadsAllowedFlag();
        if (shouldContinue == null || !shouldContinue.get()) {
            UserXLog.logDebug("UploadSessionTask", "stop data uploading (immediately after doWork), reason: shouldContinue = false");
            return;
        }

        if (uploadVideoOnly) {
            UserXLog.logDebug("UploadSessionTask", "upload video only");
        }

        List<StreamData> streamsToUpload = new ArrayList<>();
        List<StreamData> streams = StreamFileWriter.listStreams();

        List<StreamData> sortedStreams = new ArrayList<>();
        for (StreamData streamFile : streams) {
            String streamName = streamFile.getStreamName();
            // Stale streams are deleted here whether or not the later upload succeeds.
            if (StreamFileWriter.isStale(streamName)) {
                StreamFileWriter.deleteStream(StreamingService.getStreamDir(streamName));
                UserXLog.logInfo("old stream removed");
            } else {
                sortedStreams.add(streamFile);
            }
        }

        // Streams are taken in listStreams order up to and including streamToUp. Example: order A,
        // B, C with streamToUp B sends A and B. If no name matches, every non-stale stream is
        // sent.
        for (StreamData streamFile : sortedStreams) {
            streamsToUpload.add(streamFile);
            if (streamFile.getStreamName().equals(streamToUp)) {
                break;
            }
        }

        if (streamsToUpload.isEmpty()) {
            UserXLog.logInfo("No data to upload");
            return;
        }

        UserXLog.logInfo("Streams to upload: " + streamsToUpload.size());

        int attempt = 0;
        // Starts at 1 so that the loop runs at least once.
        int result = 1;
        // Each -1 uses one of 5 attempts; 0 and 2 both end the loop, since the data is then gone.
        // The flag is checked before every attempt, so clearing it ends the loop.
        while (result != 0 && result != 2 && attempt < 5) {
            if (!shouldContinue.get()) {
                UserXLog.logDebug("UploadSessionTask", "stop data uploading, reason: shouldContinue = false");
                break;
            }
            try {
                UserXLog.logInfo("trying to upload data. attempts: " + attempt);
                result = uploadStreams(streamsToUpload, uploadVideoOnly);
            } catch (Exception ex) {
                UserXLog.logError("Unable to upload data! Msg: " + ex.getMessage());
                return;
            }
            if (result == -1) {
                attempt++;
            } else {
                UserXLog.logInfo("stream successfully uploaded");
            }
        }
    }
}
