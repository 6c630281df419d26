/*
 * DEVICE_INFO event whose values are collected once, in the constructor, into a private
 * JSONObject. putFields copies them into each output, so repeated toJson calls give the same
 * content.
 */
package pro.userx.streaming.events;

import org.json.JSONException;
import org.json.JSONObject;

import pro.userx.server.model.request.NetworkType;
import pro.userx.server.model.request.ScreenOrientation;

/**
 * Device, app and account facts, written when a stream is finalized.
 */
public class DeviceInfoStreamEvent extends BaseStreamEvent {
    /**
     * Filled only by the constructor. networkType and orientation are written through toString(),
     * and density is widened to double, so 1.1f appears as 1.100000023841858.
     */
    private final JSONObject fields = new JSONObject();

    public DeviceInfoStreamEvent(String apiKey, String deviceId, String sdkVersionName, int sdkVersionCode, String timezone,
                                 NetworkType networkType, String cpuAbi, String manufacturer, String model, long totalMemory,
                                 String battery, String osVersion, int screenWidth, int screenHeight, float density, int rotation,
                                 ScreenOrientation orientation, String gaid, String userId, String bundleId, String projectId,
                                 boolean inBackground) {
        super("DEVICE_INFO");
        try {
            // The puts form one chain, so a JSONException stops it at that key and none of the
            // later keys are added; null values leave their key out.
            fields.put("apiKey", apiKey).put("deviceId", deviceId).put("sdkVersionName", sdkVersionName)
                    .put("sdkVersionCode", sdkVersionCode).put("timezone", timezone).put("networkType", networkType)
                    .put("cpuAbi", cpuAbi).put("manufacturer", manufacturer).put("model", model)
                    .put("totalMemory", totalMemory).put("battery", battery).put("osVersion", osVersion)
                    .put("screenWidth", screenWidth).put("screenHeight", screenHeight).put("density", (double) density)
                    .put("rotation", rotation).put("orientation", orientation).put("gaid", gaid).put("userId", userId)
                    .put("bundleId", bundleId).put("projectId", projectId).put("inBackground", inBackground);
        } catch (JSONException ignored) {
            // only a NaN or infinite density is refused, and it is left out
        }
    }

    @Override
    protected void putFields(JSONObject json) throws JSONException {
        // Android's JSONObject keeps insertion order, so the output lists type first, then these
        // keys in constructor order.
        for (java.util.Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
            String key = keys.next();
            json.put(key, fields.get(key));
        }
    }
}
