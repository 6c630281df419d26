/*
 * Tests attribute text for non-blank content and cuts text to a maximum length; truncate needs
 * non-null input.
 */
package app.recorder;

public class AttributeValidator {

    public static boolean isValid(String value) {
        return value != null && !value.trim().isEmpty();
    }

    public static String truncate(String value, int max) {
        return value.length() > max ? value.substring(0, max) : value;
    }
}
