/*
 * Two constants plus a lenient parser.
 */
package pro.userx.server.model.response;

/**
 * Networks on which recorded sessions may be sent; anything unknown means ANY.
 */
public enum SendingMethod {
    ANY,
    WIFI;

    /**
     * Matches the name, case ignored: "wifi" gives WIFI, while null or "CELL" gives ANY.
     */
    public static SendingMethod parse(String value) {
        for (SendingMethod method : values()) {
            if (method.name().equalsIgnoreCase(value)) return method;
        }
        return ANY;
    }
}
