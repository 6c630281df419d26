/*
 * Snapshot of device, app and account facts, taken once in the constructor, so later changes such
 * as rotating the screen do not alter a built request. Build values and fixed constants are
 * instead read at call time. Subclasses add their own fields on top of these.
 */
package pro.userx.server.model.request;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.File;

import app.recorder.AnalyticsHelper;
import app.recorder.ApiConfig;
import app.recorder.DeviceInfo;

/**
 * The device, app and account facts every API request carries, read when the request is built.
 */
public class BaseApiRequest {
    private final String apiKey;
    private final String appPackage;
    private final boolean root;
    private final String deviceId;
    private final int appVersion;
    private final int screenWidth;
    private final int screenHeight;
    private final boolean tablet;
    private final int screenWidthDp;
    private final int screenHeightDp;
    private final String gaid;
    private final String userId;
    private final boolean manualMode;
    private final String deviceIdV2;

    public BaseApiRequest(Context context) {
        // ApiConfig.init runs before the key, user id and manual-mode getters below are read.
        ApiConfig.init(context);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        Configuration configuration = context.getResources().getConfiguration();
        apiKey = ApiConfig.getApiKey();
        appPackage = context.getPackageName();
        // True if an su binary exists at either of the two paths; nothing else is checked.
        root = new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
        deviceId = DeviceInfo.getDeviceId(context);
        appVersion = DeviceInfo.getAppVersion(context);
        // Pixel sizes follow the current orientation, so width and height swap between portrait
        // and landscape.
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // Smallest width ignores orientation: 411 dp counts as a phone, while 600 dp or more
        // counts as a tablet.
        tablet = configuration.smallestScreenWidthDp >= 600;
        screenWidthDp = configuration.screenWidthDp;
        screenHeightDp = configuration.screenHeightDp;
        // Looked up on every construction, so each new request repeats this lookup.
        gaid = AnalyticsHelper.getGoogleAdvertisingId(context);
        userId = ApiConfig.getUserId();
        manualMode = ApiConfig.isManualMode();
        deviceIdV2 = DeviceInfo.getDeviceIdV2();
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getAppPackage() {
        return appPackage;
    }

    /**
     * Fixed in code, unlike the captured fields.
     */
    public int getApiVersion() {
        return 2;
    }

    public boolean isRoot() {
        return root;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Read from Build on each call rather than captured; these values are constant for the device.
     */
    public String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public int getAppVersion() {
        return appVersion;
    }

    public String getAndroidSecurityPath() {
        return Build.VERSION.SECURITY_PATCH;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getOsName() {
        return "ANDROID";
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public boolean isTablet() {
        return tablet;
    }

    public int getScreenWidthDp() {
        return screenWidthDp;
    }

    public int getScreenHeightDp() {
        return screenHeightDp;
    }

    public int getSdkVersionCode() {
        return 258;
    }

    public String getGaid() {
        return gaid;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isManualMode() {
        return manualMode;
    }

    public String getDeviceIdV2() {
        return deviceIdV2;
    }
}
