/*
 * Reports the device's current network type to SystemEvents each time a connectivity broadcast
 * arrives.
 */
package app.recorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import pro.userx.server.model.request.NetworkType;

public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // With no active network, null is passed to NetworkType.fromValue, so the "no network"
            // case still gets reported. When the connectivity service itself is missing, nothing
            // is reported.
            SystemEvents.onNetworkType(NetworkType.fromValue(activeNetwork == null ? null : activeNetwork.getTypeName()));
        }
    }
}
