/*
 * Converts between request and response models and JSON using org.json. On the way out,
 * cameraToJson reads fields by reflection, requestToJson flattens the shared BaseApiRequest
 * fields, and iconRequestToJson reparses that output and adds the icon. On the way in, parseStream
 * turns a whole stream into a JSONObject. parseClientConfigResponse or parseUploadMetaResponse
 * then turn that object into a response with a status, an optional error code, and data only when
 * the status is OK. The serializers return "" or null on failure instead of throwing.
 */
package app.recorder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

import pro.userx.server.model.request.BaseApiRequest;
import pro.userx.server.model.request.ClientConfigsRequest;
import pro.userx.server.model.request.UploadAppIconRequest;
import pro.userx.server.model.response.BaseApiResponse;
import pro.userx.server.model.response.ClientConfigApiResponse;
import pro.userx.server.model.response.ClientConfigsResponse;
import pro.userx.server.model.response.ErrorCode;
import pro.userx.server.model.response.SendingMethod;
import pro.userx.server.model.response.Status;
import pro.userx.server.model.response.UploadMetaApiResponse;

public class ApiJsonMapper {
    /**
     * Reads zoom, azimuth and tilt from obj, and latitude and longitude from its target field. A
     * null target yields only the first three keys. JSONObject.put with a null value removes the
     * key, so null fields leave no entry.
     */
    public static String cameraToJson(Object obj) {
        try {
            JSONObject json = new JSONObject();
            json.put("zoom", ReflectionUtils.getFieldValue("zoom", obj));
            json.put("azimuth", ReflectionUtils.getFieldValue("azimuth", obj));
            json.put("tilt", ReflectionUtils.getFieldValue("tilt", obj));
            Object target = ReflectionUtils.getFieldValue("target", obj);
            if (target != null) {
                json.put("latitude", ReflectionUtils.getFieldValue("latitude", target));
                json.put("longitude", ReflectionUtils.getFieldValue("longitude", target));
            }
            return json.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Null getter values leave their keys out, because put with null removes the mapping. Returns
     * null if put throws.
     */
    public static String requestToJson(BaseApiRequest baseApiRequest) {
        try {
            JSONObject json = new JSONObject();
            json.put("apiKey", baseApiRequest.getApiKey());
            json.put("appPackage", baseApiRequest.getAppPackage());
            json.put("apiVersion", baseApiRequest.getApiVersion());
            json.put("root", baseApiRequest.isRoot());
            json.put("deviceId", baseApiRequest.getDeviceId());
            json.put("deviceManufacturer", baseApiRequest.getDeviceManufacturer());
            json.put("deviceModel", baseApiRequest.getDeviceModel());
            json.put("appVersion", baseApiRequest.getAppVersion());
            json.put("androidSecurityPath", baseApiRequest.getAndroidSecurityPath());
            json.put("osVersion", baseApiRequest.getOsVersion());
            json.put("osName", baseApiRequest.getOsName());
            json.put("screenWidth", baseApiRequest.getScreenWidth());
            json.put("screenHeight", baseApiRequest.getScreenHeight());
            json.put("tablet", baseApiRequest.isTablet());
            json.put("screenWidthDp", baseApiRequest.getScreenWidthDp());
            json.put("screenHeightDp", baseApiRequest.getScreenHeightDp());
            json.put("sdkVersionCode", baseApiRequest.getSdkVersionCode());
            json.put("gaid", baseApiRequest.getGaid());
            json.put("userId", baseApiRequest.getUserId());
            json.put("manualMode", baseApiRequest.isManualMode());
            json.put("deviceIdV2", baseApiRequest.getDeviceIdV2());
            return json.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static String clientConfigsToJson(ClientConfigsRequest clientConfigsRequest) {
        // A config request carries only the base request fields.
        return requestToJson(clientConfigsRequest);
    }

    public static String iconRequestToJson(UploadAppIconRequest uploadAppIconRequest) {
        try {
            // The base JSON is reparsed and extended. A null from requestToJson makes this parse
            // throw, so the method also returns null.
            JSONObject json = new JSONObject(requestToJson(uploadAppIconRequest));
            json.put("iconBase64", uploadAppIconRequest.getIconBase64());
            return json.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads line by line and rejoins the lines with "\n", using the platform default charset.
     * Closing the reader also closes the stream. Throws JSONException when the text is not a JSON
     * object.
     */
    public static JSONObject parseStream(InputStream inputStream) throws IOException, JSONException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder stringBuilder = new StringBuilder();
        while (true) {
            String line = bufferedReader.readLine();
            if (line == null) {
                break;
            }
            stringBuilder.append(line).append("\n");
        }
        bufferedReader.close();
        return new JSONObject(stringBuilder.toString());
    }

    public static ClientConfigApiResponse parseClientConfigResponse(JSONObject jsonObject) {
        // A missing status defaults to ERR. An unknown status or error code name makes valueOf
        // throw IllegalArgumentException. An absent errorCode, or a JSON null one, reads as the
        // text "null" and maps to a null ErrorCode.
        Status status = Status.valueOf(jsonObject.optString("status", Status.ERR.name()));
        String errorCodeName = jsonObject.optString("errorCode", "null");
        ErrorCode errorCode = "null".equals(errorCodeName) ? null : ErrorCode.valueOf(errorCodeName);
        ClientConfigsResponse clientConfigsResponse = null;
        if (status == Status.OK) {
            JSONObject data = jsonObject.optJSONObject("data");
            if (data != null) {
                // The data block is read only for OK with a data object. Defaults: fps 3,
                // sendingMethod "ANY" through SendingMethod.parse, blockingDuration 0,
                // allowTriggerMode true, and every other flag false.
                clientConfigsResponse = new ClientConfigsResponse(data.optBoolean("allowSaveVideo", false), SendingMethod.parse(data.optString("sendingMethod", "ANY")), data.optInt("fps", 3), data.optBoolean("crashlyticsEnabled", false), data.optBoolean("googleAnalyticsEnabled", false), data.optBoolean("needToUploadAppIcon", false), data.optBoolean("allowRecordSession", false), data.optBoolean("manualVideoRecordEnabled", false), data.optBoolean("debug", false), data.optBoolean("screensCompareDisabled", false), data.optBoolean("blocked", false), data.optLong("blockingDuration", 0), data.optBoolean("allowTriggerMode", true));
            }
        }
        return new ClientConfigApiResponse(clientConfigsResponse, errorCode, status);
    }

    public static BaseApiResponse parseUploadMetaResponse(JSONObject jsonObject) {
        Status status = Status.valueOf(jsonObject.optString("status", Status.ERR.name()));
        String errorCodeName = jsonObject.optString("errorCode", "null");
        ErrorCode errorCode = "null".equals(errorCodeName) ? null : ErrorCode.valueOf(errorCodeName);
        UploadMetaApiResponse uploadMetaApiResponse = null;
        if (status == Status.OK) {
            JSONObject data = jsonObject.optJSONObject("data");
            if (data != null) {
                // canUploadVideo defaults to false when absent.
                uploadMetaApiResponse = new UploadMetaApiResponse(data.optBoolean("canUploadVideo", false));
            }
        }
        return new BaseApiResponse(uploadMetaApiResponse, errorCode, status);
    }
}
