/*
 * Stores long values for time synchronisation in a private SharedPreferences file. Writes use
 * apply, so they reach disk asynchronously while reads see the new value at once. clear removes
 * only the three cached time keys.
 */
package app.recorder;

import android.content.Context;
import android.content.SharedPreferences;

class SharedPrefsTimeCache implements KeyValueStore {

    private SharedPreferences prefs;

    public SharedPrefsTimeCache(Context context) {
        this.prefs = context.getSharedPreferences("userx.timesync", Context.MODE_PRIVATE);
    }

    private void removeKey(String key) {
        prefs.edit()
                .remove(key)
                .apply();
    }

    @Override
    public void put(String key, long value) {
        prefs.edit()
                .putLong(key, value)
                .apply();
    }

    @Override
    public long get(String key, long defaultVal) {
        return prefs.getLong(key, defaultVal);
    }

    @Override
    public void clear() {
        removeKey("cached_boot_time");
        removeKey("cached_device_uptime");
        removeKey("cached_sntp_time");
    }
}
