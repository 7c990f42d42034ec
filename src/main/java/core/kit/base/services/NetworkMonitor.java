/*
 * Tracks connectivity through a receiver that sets connected from each broadcast's no-connectivity
 * flag; connected stays true until a broadcast arrives.
 */
package core.kit.base.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * Follows the connectivity broadcasts while its receiver is registered; registered tells whether
 * an activity has registered it.
 */
public class NetworkMonitor {

    public boolean registered;
    public boolean connected = true;

    public final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast that lacks the extra reads as false, so it marks the network connected.
            connected = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
        }
    };
}
