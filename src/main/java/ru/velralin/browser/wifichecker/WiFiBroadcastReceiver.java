/*
 * Decides, on each network broadcast, whether a Wi-Fi captive-portal check should run. If the
 * "ENABLE_WIFI_NOTIFICATION" setting allows it and a connected Wi-Fi network is found, the
 * receiver hands off to WifiCheckerService. On API 21+ the job is queued with the found Network,
 * and on older versions the service is started directly. In every other case where both system
 * services exist, notification 100 is cancelled. The service posts that same notification id.
 */
package ru.velralin.browser.wifichecker;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * Receiver to catch the change in the network status
 */
public class WiFiBroadcastReceiver extends BroadcastReceiver {

    /**
     * Handles the broadcast when a change in the network status occurs
     *
     * @param context - Application context
     * @param intent  - Broadcast intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Checks the user preferences
        SharedPreferences preferences = context.getSharedPreferences("TheSettings", Context.MODE_PRIVATE);
        // A missing key reads as true, so notifications are on until the setting is saved as
        // false.
        if (!preferences.getBoolean("ENABLE_WIFI_NOTIFICATION", true)) {
            return;
        }

        // Checks if the device has a Wi-Fi connection
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // If either system service is unavailable, nothing happens and the notification is not
        // even cancelled.
        if (connectivityManager != null && notificationManager != null) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Every network is scanned, not only the active one, so a connected Wi-Fi network
                // is found even when another network is the default.
                for (Network network : connectivityManager.getAllNetworks()) {
                    if (network != null) {
                        try {
                            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                            if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                                if (networkInfo.isConnected()) {
                                    // Connection is established
                                    Intent workIntent = new Intent(context, WifiCheckerService.class);
                                    // The service reads this Parcelable Network back under the
                                    // same "network" key on API 21+.
                                    workIntent.putExtra("network", network);
                                    WifiCheckerService.enqueueWork(context, workIntent);
                                    // Returning here skips the cancel below, and the first
                                    // connected Wi-Fi network found is the one checked.
                                    return;
                                }
                            }
                        } catch (NullPointerException exception) {
                            // The failure is only printed, and the loop goes on to the next
                            // network.
                            exception.printStackTrace();
                        }
                    }
                }
            } else {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    if (networkInfo.isConnected()) {
                        // Connection is established
                        context.startService(new Intent(context, WifiCheckerService.class));
                        return;
                    }
                }
            }

            // Hides the notification
            notificationManager.cancel(100);
        }
    }

}
