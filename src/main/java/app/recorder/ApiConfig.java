/*
 * Every value is a key in one SharedPreferences file that prefs() opens lazily, so these static
 * getters and setters are the only shared state. Once a context can be found, they can be called
 * in any order. Writes go through apply(), which updates the in-memory values at once and writes
 * the file in the background, so a read right after a set sees the new value. saveClientConfigs
 * stores a whole server configuration in one edit, and the recording switches, frame rate and
 * account block are read back from those keys. Until the first configuration arrives, the getters
 * return their defaults.
 */
package app.recorder;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import org.json.JSONObject;

import pro.userx.server.model.request.ThirdPartyId;
import pro.userx.server.model.response.ClientConfigsResponse;

/**
 * The SDK's persisted state: API key, user id, device ids, the last server configuration and the
 * account block. Kept in the private prefs file "userx.config"; until init is given a context the
 * SDK's application is used.
 */
public class ApiConfig {
    /**
     * Null until init gets a non-null context; a later call with a null context leaves the file
     * already opened in place.
     */
    private static SharedPreferences prefs;
    /**
     * volatile so a mode set on one thread is seen by the others; it is not persisted, so it
     * resets with the process.
     */
    private static volatile boolean manualMode = false;

    public static void init(Context context) {
        if (context != null) {
            prefs = context.getSharedPreferences("userx.config", Context.MODE_PRIVATE);
        }
    }

    /**
     * Opens the file on first use from the SDK context; if that is also null, prefs stays null and
     * is returned as null.
     */
    private static SharedPreferences prefs() {
        if (prefs == null) {
            init(UserXSdk.getContext());
        }
        return prefs;
    }

    public static String getApiKey() {
        return prefs().getString("api_key", null);
    }

    public static void setApiKey(String apiKey) {
        prefs().edit().putString("api_key", apiKey).apply();
    }

    /**
     * The user id set by the host app.
     */
    public static String getUserId() {
        return prefs().getString("user_id", null);
    }

    public static void setUserId(String userId) {
        prefs().edit().putString("user_id", userId).apply();
    }

    /**
     * The SDK's own id for this installation, made on first use.
     */
    public static synchronized String getExternalId() {
        // synchronized so two first callers cannot each make and store a different UUID; after the
        // first call the stored id is returned for as long as the app data lasts.
        String id = prefs().getString("external_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs().edit().putString("external_id", id).apply();
        }
        return id;
    }

    public static String getAppBundleId() {
        return UserXSdk.getContext().getPackageName();
    }

    /**
     * No project is known on the device; the server finds it from the API key.
     */
    public static String getProjectId() {
        return null;
    }

    public static synchronized void saveThirdPartyId(ThirdPartyId type, String id) {
        try {
            // Ids are kept as one JSON object keyed by the enum constant's name, so saving the
            // same type again replaces the earlier id; a stored string that does not parse is
            // logged and nothing is written.
            JSONObject ids = new JSONObject(prefs().getString("third_party_ids", "{}"));
            ids.put(type.name(), id);
            prefs().edit().putString("third_party_ids", ids.toString()).apply();
        } catch (Exception e) {
            UserXLog.logThrowable("ApiConfig", e);
        }
    }

    /**
     * Manual-session mode, set at initialization for this process.
     */
    public static void setManualMode(boolean manual) {
        manualMode = manual;
    }

    public static boolean isManualMode() {
        return manualMode;
    }

    /**
     * A block starts now and lasts its duration; a configuration without one clears the block.
     */
    public static void saveClientConfigs(ClientConfigsResponse configs) {
        // Both stamps use TimeUtils.getSystemTimeMillis, the clock isAccountActive compares
        // against. The duration is always written, 0 when not blocked, so any saved configuration
        // makes hasAccount true. Example: blocked for 60000 and saved at 1000 stores duration
        // 60000 and start 1000.
        prefs().edit()
                .putLong("account_duration", configs.isBlocked() ? configs.getBlockingDuration() : 0)
                .putLong("account_start", TimeUtils.getSystemTimeMillis())
                .putBoolean("debug", configs.isDebug())
                .putInt("fps", configs.getFps())
                .putBoolean("allow_save_video", configs.isAllowSaveVideo())
                .putBoolean("manual_video", configs.isManualVideoRecordEnabled())
                .putBoolean("allow_record_session", configs.isAllowRecordSession())
                .putBoolean("allow_trigger_mode", configs.isAllowTriggerMode())
                .putBoolean("screens_compare_disabled", configs.isScreensCompareDisabled())
                .putLong("last_sync", TimeUtils.getSystemTimeMillis())
                .apply();
    }

    public static boolean isLoggingEnabled() {
        SharedPreferences p = prefs();
        // The only getter that checks for null, so it gives false when no preferences file could
        // be opened.
        return p != null && p.getBoolean("debug", false);
    }

    /**
     * Frames per second.
     */
    public static long getFps() {
        // Stored as an int and widened to long; 3 until a configuration gives a value.
        return prefs().getInt("fps", 3);
    }

    /**
     * Frames may be recorded automatically.
     */
    public static boolean isSaveVideoAllowed() {
        return prefs().getBoolean("allow_save_video", false);
    }

    /**
     * Frames are recorded only between the host's manual start and stop.
     */
    public static boolean isManualVideoRecordEnabled() {
        return isScreenRecordingAllowed();
    }

    public static boolean isScreenRecordingAllowed() {
        return prefs().getBoolean("manual_video", false);
    }

    /**
     * Manual sessions are allowed.
     */
    public static boolean isRecordingAllowed() {
        return prefs().getBoolean("allow_record_session", false);
    }

    public static boolean isTriggerModeAllowed() {
        // Unlike the other switches, this one defaults to true before any configuration is saved.
        return prefs().getBoolean("allow_trigger_mode", true);
    }

    public static boolean isScreensCompareDisabled() {
        return prefs().getBoolean("screens_compare_disabled", false);
    }

    public static boolean hasAccount() {
        // True once any configuration has been saved, since saveClientConfigs always writes the
        // duration; false again after resetAccount.
        return prefs().contains("account_duration");
    }

    /**
     * How long the account is blocked from its start; 0 is not blocked.
     */
    public static long getAccountDuration() {
        return prefs().getLong("account_duration", 0);
    }

    public static long getAccountStart() {
        return prefs().getLong("account_start", 0);
    }

    public static void setAccountDuration(long duration) {
        prefs().edit().putLong("account_duration", duration).apply();
    }

    public static void resetAccount() {
        // Removes both keys, so hasAccount is false until the next configuration.
        prefs().edit().remove("account_duration").remove("account_start").apply();
    }

    public static boolean isAccountActive() {
        // Active when the stored duration is 0 or the block has run out. Example: start 1000 and
        // duration 60000 sum to 61000; at 30000 the account is inactive, and from 61000 on it is
        // active. Without a stored duration it is never active.
        return hasAccount() && (getAccountDuration() == 0
                || getAccountStart() + getAccountDuration() <= TimeUtils.getSystemTimeMillis());
    }

    public static void setSessionLimit(long limit) {
        prefs().edit().putLong("session_limit", limit).apply();
    }

    public static void setStorageLimit(long limit) {
        prefs().edit().putLong("storage_limit", limit).apply();
    }

    public static void setVideoQualityValue(int value) {
        prefs().edit().putInt("video_quality", value).apply();
    }

    public static int getStoredAppVersion() {
        // -1 means no version has been stored yet.
        return prefs().getInt("app_version", -1);
    }

    public static void setStoredAppVersion(int version) {
        prefs().edit().putInt("app_version", version).apply();
    }

    /**
     * Wall-clock time of the last server configuration; 0 if none yet.
     */
    public static long getLastSyncTime() {
        return prefs().getLong("last_sync", 0);
    }

    /**
     * A stream whose upload did not finish; it is sent with the streams before it.
     */
    public static String getPendingStream() {
        return prefs().getString("pending_stream", null);
    }

    public static void setPendingStream(String streamName) {
        prefs().edit().putString("pending_stream", streamName).apply();
    }

    public static boolean hasPendingUpload() {
        // Putting null into SharedPreferences removes the key, so setPendingStream(null) makes
        // this false.
        return getPendingStream() != null;
    }
}
