/*
 * Turns battery broadcasts into a whole percentage for SystemEvents.
 */
package app.recorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

public class BatteryReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Missing extras read as -1 and a zero scale would divide by zero, so both are skipped;
        // level 45 of scale 50 reports 90.
        if (level >= 0 && scale > 0) {
            SystemEvents.onBatteryLevel(level * 100 / scale);
        }
    }
}
