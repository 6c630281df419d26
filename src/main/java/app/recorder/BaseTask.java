/*
 * Base for network tasks. The constructor initialises ApiConfig and SdkEnvironment, then builds
 * two TLS contexts that trust the certificates bundled as the raw resources api_console and
 * api_cloud. Subclasses open JSON POST connections through openApiConnection or
 * openPostConnection, which set the SDK headers and apply one of these contexts. When a context
 * could not be built, the platform default socket factory is used instead.
 */
package app.recorder;

import android.content.Context;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import pro.userx.R;
import pro.userx.SdkEnvironment;
import pro.userx.SdkSettings;

public class BaseTask {

    protected final Context context;

    /**
     * Each stays null when loading fails or the cutoff time has passed; applySslSocketFactory then
     * uses the default factory.
     */
    protected SSLContext consoleSslContext;
    protected SSLContext cloudSslContext;

    public BaseTask(Context context) {
        this.context = context;

        ApiConfig.init(context);
        SdkEnvironment.init(context);

        loadConsoleSsl();
        loadCloudSsl();
    }

    /**
     * Builds a keystore from the bundled certificate, loaded with a null password, and a TLS
     * context whose trust managers trust that keystore. After the hard-coded epoch-millisecond
     * cutoff it returns at once, leaving cloudSslContext null. Any failure is logged and also
     * leaves the field null, and the stream is closed in every case.
     */
    private void loadCloudSsl() {
        if (TimeUtils.getCurrentTimeMillis() > 1738972800000L) {
            // the bundled certificate is not used after this time
            return;
        }

        InputStream caInput = null;
        try {
            caInput = context.getResources().openRawResource(R.raw.api_cloud);

            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(caInput, null);

            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);

            cloudSslContext = SSLContext.getInstance("TLS");
            cloudSslContext.init(null, tmf.getTrustManagers(), null);
        } catch (Exception ex) {
            UserXLog.logErrorTagged("BaseTask", "Unable to init api_cloud ssl", ex);
        } finally {
            if (caInput != null) {
                try {
                    caInput.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same steps as loadCloudSsl applied to api_console, filling consoleSslContext.
     */
    private void loadConsoleSsl() {
        if (TimeUtils.getCurrentTimeMillis() > 1738972800000L) {
            // the bundled certificate is not used after this time
            return;
        }

        InputStream caInput = null;
        try {
            caInput = context.getResources().openRawResource(R.raw.api_console);

            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(caInput, null);

            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);

            consoleSslContext = SSLContext.getInstance("TLS");
            consoleSslContext.init(null, tmf.getTrustManagers(), null);
        } catch (Exception ex) {
            UserXLog.logErrorTagged("BaseTask", "Unable to init api_console ssl", ex);
        } finally {
            if (caInput != null) {
                try {
                    caInput.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A JSON POST to the API server (configurations, app icon) with the SDK's headers, not yet
     * connected.
     */
    protected HttpURLConnection openApiConnection(String method) throws IOException {
        // The URL is the server URL with api/ and the method appended, so getServerUrl must end
        // with a slash; a method named config yields the server URL followed by api/config.
        return openPostConnection(SdkSettings.getServerUrl() + "api/" + method, consoleSslContext);
    }

    /**
     * A JSON POST to url with the headers every request carries, not yet connected.
     */
    protected HttpURLConnection openPostConnection(String url, SSLContext sslContext) throws IOException {
        // Firebase Performance's instrument wraps the connection so its timing is recorded; the
        // cast needs an http or https URL.
        HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection());
        applySslSocketFactory(connection, sslContext);
        connection.setRequestMethod("POST");
        // Connect and read each get 30 s; a timeout lands in the caller's generic catch.
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Accept", "application/json");
        // The key is read from ApiConfig on every call, so a changed key applies to the next
        // connection.
        connection.setRequestProperty("Api-Key", ApiConfig.getApiKey());
        connection.setRequestProperty("Sdk-Version", String.valueOf(258));
        // Allows the caller to write the JSON body; nothing connects here, so callers can still
        // add headers first.
        connection.setDoOutput(true);
        return connection;
    }

    /**
     * Only HTTPS connections get a socket factory; plain HTTP connections are logged and left
     * unchanged.
     */
    protected void applySslSocketFactory(final HttpURLConnection connection, SSLContext sslContext) {
        if (connection instanceof HttpsURLConnection) {
            final HttpsURLConnection httpsUrlConnection = (HttpsURLConnection) connection;
            final SSLSocketFactory sslSocketFactory;
            if (sslContext == null) {
                // fall back to the system trust store
                UserXLog.logWarning("BaseTask", "SSLContext is null! Using default SSL socket factory");
                sslSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
            } else {
                UserXLog.logWarning("BaseTask", "Initialized secured SSL socket factory");
                // Verify host with certificate
                sslSocketFactory = sslContext.getSocketFactory();
            }

            httpsUrlConnection.setSSLSocketFactory(sslSocketFactory);
        } else {
            UserXLog.logWarning("BaseTask", "Using http connection!");
        }
    }
}
