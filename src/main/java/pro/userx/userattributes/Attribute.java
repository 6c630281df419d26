/*
 * Holds one user attribute, with its type and action as plain strings and its value untyped. The
 * four-argument constructor accepts any type and action, including an unknown one such as "COLOR".
 * The typed constructors pick the type from the value's Java type and always use SET.
 */
package pro.userx.userattributes;

/**
 * A user attribute for UserXSdk.getApi().setUserAttributes. The type is STRING, NUMBER or BOOLEAN,
 * the action SET, INCREMENT or UNSET; the typed constructors set the value.
 */
public class Attribute {
    private final String name;
    private final Object value;
    private final String type;
    private final String action;

    public Attribute(String name, Object value, String type, String action) {
        this.name = name;
        this.value = value;
        this.type = type;
        this.action = action;
    }

    public Attribute(String name, String value) {
        this(name, value, "STRING", "SET");
    }

    public Attribute(String name, Number value) {
        this(name, value, "NUMBER", "SET");
    }

    /**
     * The boolean is boxed into the Object field, so getValue returns a Boolean.
     */
    public Attribute(String name, boolean value) {
        this(name, value, "BOOLEAN", "SET");
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public String getType() {
        return type;
    }

    public String getAction() {
        return action;
    }
}
