/*
 * Tracks network connectivity in state and notifies registered handlers. While listening is true,
 * the inner receiver handles connectivity broadcasts: it sets state to NOT_CONNECTED or CONNECTED,
 * and on connection it sends each handler in handlers a message carrying that handler's mapped
 * integer.
 */
package app.util3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

public class AnalyticsInit {
    public enum ConnectionState { UNKNOWN, CONNECTED, NOT_CONNECTED }

    public HashMap<Handler, Integer> handlers;
    /**
     * Starts null and changes only when a connectivity broadcast arrives while listening.
     */
    public ConnectionState state;
    public boolean listening;

    public AnalyticsInit () {
        new ConnectivityReceiver();
        handlers = new HashMap<>();
    }

    public class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION) && listening) {

                // A missing extra counts as connected.
                if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
                    state = ConnectionState.NOT_CONNECTED;
                } else {

                    state = ConnectionState.CONNECTED;

                    // Handlers are notified on every broadcast that reports connectivity, not only
                    // on a change from disconnected.
                    for (Handler key : handlers.keySet()) {
                        Message msg;

                        // The mapped integer becomes the message's what code, and the message
                        // targets that handler.
                        msg = Message.obtain(key, handlers.get(key));
                        key.sendMessage(msg);
                    }
                }
            } else {
                String gmsg = "onReceived() called with " + state + " and " + intent;
            }

        }
    }
}
