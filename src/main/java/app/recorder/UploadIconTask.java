package app.recorder;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.HttpURLConnection;

import javax.net.ssl.SSLException;

import pro.userx.server.model.request.UploadAppIconRequest;

/**
 * Sends the app's launcher icon to the API as a Base64 PNG inside a JSON request. uploadIcon runs
 * the whole job synchronously: it loads the icon, converts it to a bitmap, encodes it, opens the
 * "uploadAppIcon" connection, writes the body and reads the status. Errors are logged and never
 * reach the caller, and the connection is released in every case.
 */
public class UploadIconTask extends BaseTask {
    public UploadIconTask(final Context context) {
        super(context);
    }

    public void uploadIcon() {
        UserXLog.logInfo("Upload icon");
        HttpURLConnection connection = null;
        try {
            PackageManager pm = context.getPackageManager();
            Drawable icon = pm.getApplicationIcon(context.getPackageName());
            Bitmap original = DrawableConverter.toBitmap(icon);
            ByteArrayOutputStream blob = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 is ignored.
            original.compress(Bitmap.CompressFormat.PNG, 100, blob);
            byte[] bitmapData = blob.toByteArray();
            // Base64.DEFAULT inserts line breaks into long output; the request carries them as-is.
            String encodedIcon = Base64.encodeToString(bitmapData, Base64.DEFAULT);
            UploadAppIconRequest request = new UploadAppIconRequest(context, encodedIcon);

            connection = openApiConnection("uploadAppIcon");
            // Asks the server to close the socket after this single request instead of keeping it
            // alive.
            connection.setRequestProperty("Connection", "Close");
            connection.setDoInput(true);

            connection.connect();

            DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
            // The JSON is sent as UTF-8 bytes, independent of the device's default charset.
            wr.write(ApiJsonMapper.iconRequestToJson(request).getBytes("UTF-8"));
            wr.flush();
            wr.close();
            // the buffered body is only sent once the response is requested
            connection.getResponseCode();
            UserXLog.logInfo("Upload icon success");
        } catch (SSLException e) {
            UserXLog.logErrorWithThrowable("UploadIconTask", "SSLException!", e);
        } catch (Exception | OutOfMemoryError e) {
            UserXLog.logThrowable("UploadIconTask", e);
        } finally {
            if (connection != null) {
                // Runs even after an error partway through, so a connection that did open is
                // always released.
                connection.disconnect();
            }
        }
    }
}
