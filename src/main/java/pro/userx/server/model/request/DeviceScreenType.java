/*
 * Kinds of screen: activity, fragment, drawer layout, modal and menu.
 */
package pro.userx.server.model.request;

public enum DeviceScreenType {
    ACTIVITY,
    FRAGMENT,
    DRAWER_LAYOUT,
    MODAL,
    MENU
}
