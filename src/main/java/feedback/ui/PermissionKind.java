/*
 * Enum of four constants with no fields or custom behavior.
 */
package feedback.ui;

public enum PermissionKind {
    EXT_STORAGE_PERMISSION,
    DELETE_SCREENSHOT,
    DELETE_FROM_GALLERY,
    MAX_SCREENSHOT_NUMBER ;

}
