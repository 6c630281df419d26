/*
 * Reads two JVM system properties on every call.
 */
package pro.userx;

/**
 * API server settings for configurations and the app icon. The base URL is the system property
 * "userx.apiUrl" and ends in "/".
 */
public class SdkSettings {

    public static String getServerUrl() {
        return System.getProperty("userx.apiUrl");
    }

    /**
     * "userx.recordingFlagOnly": video follows only the manual recording flag.
     */
    public static boolean isRecordingFlagOnly() {
        // Returns true only if the property equals "true", case ignored; an unset property or any
        // other text gives false.
        return Boolean.getBoolean("userx.recordingFlagOnly");
    }
}
