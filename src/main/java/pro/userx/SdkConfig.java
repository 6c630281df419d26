/*
 * Reads the upload base URL from a JVM system property, which is null when unset, and reads the
 * package name from the SDK's context.
 */
package pro.userx;

import app.recorder.UserXSdk;

/**
 * Upload server settings. The base URL is the system property "userx.cloudUrl" and ends in "/".
 */
public class SdkConfig {

    public static String getBaseUrl() {
        return System.getProperty("userx.cloudUrl");
    }

    public static String getAppPackage() {
        return UserXSdk.getContext().getPackageName();
    }
}
