/*
 * Stores long values by string key; reads fall back to a default.
 */
package app.recorder;

public interface KeyValueStore {

    void put(String key, long value);

    long get(String key, long defaultValue);

    void clear();

}
