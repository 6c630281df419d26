/*
 * One constant per service; only one service is listed.
 */
package pro.userx.server.model.request;

/**
 * Third-party services whose ids can be linked to the device.
 */
public enum ThirdPartyId {
    APPSFLYER
}
