/*
 * Reuses SystemEventStreamEvent's fields and layout under USER_EVENT. A null map is replaced with
 * an empty one, so the parent's null check never drops the properties.
 */
package pro.userx.streaming.events;

import java.util.Collections;
import java.util.Map;

/**
 * A custom event of the host app; its properties are always written, empty when it has none.
 */
public class UserEventStreamEvent extends SystemEventStreamEvent {

    public UserEventStreamEvent(long time, String name, Map<String, String> properties) {
        super("USER_EVENT", time, name, properties == null ? Collections.<String, String>emptyMap() : properties);
    }
}
