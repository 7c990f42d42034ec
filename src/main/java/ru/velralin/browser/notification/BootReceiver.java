package ru.velralin.browser.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On any broadcast it receives, it enqueues CustomNotificationService with an empty intent.
 */
public class BootReceiver extends BroadcastReceiver {
    // Called when the BroadcastReceiver is receiving an Intent broadcast.
    @Override
    public void onReceive(Context context, Intent intent) {
        CustomNotificationService.startNotificationService(context, new Intent(context, CustomNotificationService.class));
    }
}
