/*
 * IOException for capture failures; one constructor formats its message from an identifier, width
 * and height with the default locale.
 */
package app.recorder;

import java.io.IOException;
import java.util.Locale;

public class CaptureException extends IOException {
    CaptureException(String msg) {
        super(msg);
    }

    CaptureException(final String format, final String identifier, float width, float height) {
        super(String.format(Locale.getDefault(), format, identifier, width, height));
    }
}
