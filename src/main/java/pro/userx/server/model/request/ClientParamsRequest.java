/*
 * All constructors funnel into the map-taking one, which keeps the name and the map reference.
 */
package pro.userx.server.model.request;

import java.util.HashMap;
import java.util.Map;

/**
 * A custom event from the host app: its name (first argument) and properties (second argument).
 * The three-string form is a name with one property, key and value. The app id, value and category
 * are accepted but not stored.
 */
public class ClientParamsRequest {
    private final String name;
    private final Map<String, String> properties;

    public ClientParamsRequest(String appId, float value, String category, String name) {
        this(appId, value, category, name, new HashMap<String, String>());
    }

    /**
     * The caller's map is kept, not copied, so later changes to it show through getProperties.
     */
    public ClientParamsRequest(String appId, float value, String category, String name, HashMap<String, String> properties) {
        this.name = name;
        this.properties = properties;
    }

    public ClientParamsRequest(String appId, float value, String category, String name, String key, String propertyValue) {
        this(appId, value, category, name, new HashMap<String, String>());
        // Runs after this(...) has stored a new empty map, so the map ends with exactly this one
        // entry; HashMap accepts a null key or value.
        properties.put(key, propertyValue);
    }

    public String getName() {
        return name;
    }

    public Map<String, String> getProperties() {
        return properties;
    }
}
