/*
 * Enum with two constants, ATTACH and TAKE, and no extra data.
 */
package feedback.ui;

public enum CaptureKind {
    ATTACH,
    TAKE;

    private CaptureKind() {
    }
}
