/*
 * Each constant carries its own name as its value, which fromValue matches against.
 */
package pro.userx.server.model.request;

/**
 * Connection type by the platform's type name ("WIFI", "MOBILE", ...); null means no network.
 */
public enum NetworkType {
    WIFI("WIFI"),
    MOBILE("MOBILE"),
    OTHER("OTHER"),
    NONE("NONE");

    private final String value;

    NetworkType(String value) {
        this.value = value;
    }

    /**
     * Matches on value, case ignored: "wifi" gives WIFI, "ETHERNET" gives OTHER, null gives NONE,
     * and "none" also gives NONE.
     */
    public static NetworkType fromValue(String typeName) {
        if (typeName == null) return NONE;
        for (NetworkType type : values()) {
            if (type.value.equalsIgnoreCase(typeName)) return type;
        }
        return OTHER;
    }

    public String getValue() {
        return value;
    }
}
