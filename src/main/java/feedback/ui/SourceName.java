/*
 * Maps the numeric kinds 1, 2 and 3 to the display names Native, RN and Flutter.
 */
package feedback.ui;

public final class SourceName {
    /**
     * Any other kind, such as 0, reaches throw null, which raises a NullPointerException.
     */
    public static String nameOf(int kind) {
        if (kind == 1) {
            return "Native";
        } else
            // RN
            if (kind == 2) {
                return "RN";
            } else
                // FLUTTER
                if (kind == 3) {
                    return "Flutter";
                } else {
                    throw null;
                }
    }

}
