/*
 * The kinds of value a user attribute may hold. convert matches exact constant names, so "number"
 * in lower case gives null.
 */
package pro.userx.streaming.events;

public enum UserAttributeType {
    STRING,
    NUMBER,
    BOOLEAN;

    /**
     * Null for a null or unknown type name.
     */
    public static UserAttributeType convert(String type) {
        for (UserAttributeType value : values()) {
            if (value.name().equals(type)) return value;
        }
        return null;
    }
}
