/*
 * Static lookups of device, display, network and app facts, each read from the given context or
 * from system-wide sources. Most catch failures and return a fallback (0, null, NONE) instead of
 * throwing, so callers must handle those values. Ids come in two kinds. One is a per-process
 * random tag made when the class loads. The other is a device id that prefers ANDROID_ID and
 * otherwise falls back to the installation id kept by ApiConfig.
 */
package app.recorder;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.File;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;
import java.util.UUID;

import pro.userx.server.model.request.NetworkType;
import pro.userx.server.model.request.ScreenOrientation;

/**
 * Facts about the device and the host app, and small helpers for ids and strings.
 */
public class DeviceInfo {
    /**
     * Made once when the class is loaded, so it changes on every process start.
     */
    private static final String DEVICE_TAG = randomId();

    public static String randomId() {
        return UUID.randomUUID().toString();
    }

    /**
     * A random id for this process.
     */
    public static String getDeviceTag() {
        return DEVICE_TAG;
    }

    /**
     * Letters, digits and dashes; an empty key passes here and is refused as empty.
     */
    public static boolean isValidApiKey(String apiKey) {
        return TextUtils.isEmpty(apiKey) || apiKey.matches("[A-Za-z0-9-]+");
    }

    public static int getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionCode is the integer build number; any failure, including a package that
            // cannot be found, yields 0.
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getAppId(Context context) {
        return context == null ? null : context.getPackageName();
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null or empty ANDROID_ID falls back to the persisted installation id from ApiConfig.
        return TextUtils.isEmpty(id) ? getDeviceIdV2() : id;
    }

    public static String getDeviceIdV2() {
        return ApiConfig.getExternalId();
    }

    public static boolean isEqual(Object first, Object second) {
        return Objects.equals(first, second);
    }

    public static String joinWith(List<String> items, String separator) {
        return TextUtils.join(separator, items);
    }

    public static ScreenOrientation getOrientation(Context context) {
        // Only landscape is tested; every other configuration value, including undefined, maps to
        // portrait.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ScreenOrientation.LANDSCAPE : ScreenOrientation.PORTRAIT;
    }

    public static int getScreenWidth() {
        // Reads the system resources, so no context is needed.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static float dpToPx(Context context, int dp) {
        // Example: 16 dp at density 2.0 gives 32.0 px; the result is not rounded.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Null when the display cannot be read.
     */
    public static DisplaySize getDisplaySize(Context context) {
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            // getRealMetrics gives the full display size, including areas that system bars cover;
            // the default display is read again for the rotation.
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
            return new DisplaySize(metrics.widthPixels, metrics.heightPixels, metrics.density,
                    windowManager.getDefaultDisplay().getRotation(), getOrientation(context));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The frames file of the active stream.
     */
    public static String getImagePath(Context context) {
        // The path is built only from the name of the active stream folder.
        return StreamingService.getScreensFilePath(new File(StreamingService.getActiveStreamFolder()).getName());
    }

    public static String getTimezone() {
        return TimeZone.getDefault().getID();
    }

    public static NetworkType getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = cm.getActiveNetworkInfo();
            // With no active network, the null type name is passed to fromValue; only an exception
            // yields NONE.
            return NetworkType.fromValue(network == null ? null : network.getTypeName());
        } catch (Exception e) {
            return NetworkType.NONE;
        }
    }

    public static String getCpuAbi() {
        // SUPPORTED_ABIS is ordered by preference, so the first entry is the primary ABI; null
        // when the list is empty.
        return Build.SUPPORTED_ABIS.length == 0 ? null : Build.SUPPORTED_ABIS[0];
    }

    public static long getTotalMemory(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        // Total memory in bytes, as reported by ActivityManager.
        return memoryInfo.totalMem;
    }

    public static int getBatteryLevel(Context context) {
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        // The capacity property is a percentage; -1 when the battery service is missing.
        return batteryManager == null ? -1 : batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }
}
