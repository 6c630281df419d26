/*
 * The three operations an attribute update can ask for. convert matches the exact, case-sensitive
 * constant name, so "set" gives null.
 */
package pro.userx.streaming.events;

public enum UserAttributeAction {
    SET,
    INCREMENT,
    UNSET;

    /**
     * Null for a null or unknown action name.
     */
    public static UserAttributeAction convert(String action) {
        for (UserAttributeAction value : values()) {
            if (value.name().equals(action)) return value;
        }
        return null;
    }
}
