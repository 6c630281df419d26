/*
 * Enum with two constants, UPLOAD and CAMERA, and no extra state.
 */
package feedback.ui;

public enum AttachKind {
    UPLOAD,
    CAMERA;

    private AttachKind() {
    }
}
