/*
 * Orientation recorded in device info events: portrait or landscape.
 */
package pro.userx.server.model.request;

public enum ScreenOrientation {
    PORTRAIT,
    LANDSCAPE
}
