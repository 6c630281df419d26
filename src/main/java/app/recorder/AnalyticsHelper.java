/*
 * Connects the recorder to optional analytics libraries without compiling against them. Every
 * class and method is looked up by name through reflection, so the code runs whether or not those
 * libraries are present. Each method catches any exception, logs it and falls back to null, an
 * empty map or doing nothing, so a missing library never raises an error in the caller.
 */
package app.recorder;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import pro.userx.ServerConfig;
import pro.userx.server.model.request.ThirdPartyId;

public class AnalyticsHelper {

    /**
     * Calls the static getAdvertisingIdInfo with the context, then reads getId from the returned
     * info object. Returns null when the client class is absent or any reflective step throws.
     */
    public static String getGoogleAdvertisingId(Context context) {
        try {
            Class<?> advertisingClientClass = ReflectionUtils.findClass("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            if (advertisingClientClass != null) {
                Method getAdvertisingInfoMethod = advertisingClientClass.getDeclaredMethod("getAdvertisingIdInfo", Context.class);
                getAdvertisingInfoMethod.setAccessible(true);

                Object advertisingInfoObject = getAdvertisingInfoMethod.invoke(null, context);
                Class<?> infoClass = ReflectionUtils.findClass("com.google.android.gms.ads.identifier.AdvertisingIdClient$Info");

                Method getIdMethod = infoClass.getDeclaredMethod("getId");

                return String.valueOf(getIdMethod.invoke(advertisingInfoObject));
            }
        } catch (Exception e) {
            UserXLog.logErrorDebug("AnalyticsHelper", "Unable getGoogleAid! Msg: " + e.getMessage());
        }

        return null;
    }

    /**
     * The result is never null. Only the APPSFLYER key is read, a missing or empty value adds
     * nothing, and input that cannot be parsed is logged and gives an empty map.
     */
    public static Map<ThirdPartyId, String> parseThirdPartyIds(String json) {
        Map<ThirdPartyId, String> ids = new HashMap<>();
        try {
            JSONObject object = new JSONObject(json);
            String appsFlyerId = object.optString(ThirdPartyId.APPSFLYER.name());
            if (!TextUtils.isEmpty(appsFlyerId)) {
                ids.put(ThirdPartyId.APPSFLYER, appsFlyerId);
            }
        } catch (Exception e) {
            UserXLog.logThrowable("Unable to parseThirdPartyIdsJson! json: " + json, e);
        }
        return ids;
    }

    public static void initCrashlytics() {
        try {
            // The link is built from the server base URL, the current session id and the current
            // time. It is then stored as the custom key UserXUrl through the static setString
            // method.
            String externalUrl = ServerConfig.getBaseUrl() + "console/crash/details?externalId=" + UserXSdk.getSessionId() + "&t=" + TimeUtils.getCurrentTimeMillis();

            Class<?> crashlyticsClass = Class.forName("com.crashlytics.android.Crashlytics");
            Method setStringMethod = crashlyticsClass.getDeclaredMethod("setString", String.class, String.class);
            setStringMethod.invoke(null, "UserXUrl", externalUrl);

            UserXLog.logDebug("AnalyticsHelper", "initCrashlytics success");
        } catch (Exception e) {
            UserXLog.logErrorDebug("AnalyticsHelper", "initCrashlytics error, msg: " + e.getMessage());
        }
    }

    /**
     * Sends one event (category UserX, action Init) through the given tracker. The event carries,
     * in the custom dimension numbered customDimension, a link to this device's sessions.
     * ApiConfig is initialised first so that getExternalId has a value for the link.
     */
    public static void initGoogleAnalytics(Object googleTracker, int customDimension) {
        try {
            ApiConfig.init(UserXSdk.getContext());

            String externalUrl = ServerConfig.getBaseUrl() + "console/videosessions/byDevice?externalId=" + ApiConfig.getExternalId();

            Class<?> eventBuilderClass = Class.forName("com.google.android.gms.analytics.HitBuilders$EventBuilder");

            Object eventBuilder = eventBuilderClass.getConstructor(String.class, String.class).newInstance("UserX", "Init");
            Method customDimensionMethod = eventBuilderClass.getMethod("setCustomDimension", int.class, String.class);

            // setCustomDimension returns the builder, so build is called on that returned object.
            // The built hit is a Map, which matches the send(Map) method looked up below.
            Object customDimensionHitBuilder = customDimensionMethod.invoke(eventBuilder, customDimension, externalUrl);

            Method build = eventBuilderClass.getMethod("build");
            Object hit = build.invoke(customDimensionHitBuilder);

            Class<?> trackerClass = Class.forName("com.google.android.gms.analytics.Tracker");
            Method sendMethod = trackerClass.getDeclaredMethod("send", Map.class);
            sendMethod.invoke(googleTracker, hit);

            UserXLog.logDebug("AnalyticsHelper", "initGoogleAnalytics success");
        } catch (Exception e) {
            UserXLog.logErrorDebug("AnalyticsHelper", "initGoogleAnalytics error, msg: " + e.getMessage());
        }
    }
}
