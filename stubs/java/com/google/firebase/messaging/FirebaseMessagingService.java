package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for Firebase Cloud Messaging's service (com.google.firebase:firebase-messaging). The
 * published AAR needs some twenty more Google AARs and a FirebaseApp set up from Google's project
 * values before it hands a message on; this one does what the SDK does with the message intent that
 * starts it: the intent's extras become a RemoteMessage, given to onMessageReceived on a worker
 * thread, and the service stops once that is done. Nothing is sent anywhere.
 */
public class FirebaseMessagingService extends Service {

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A message's notification part is never shown here, where Firebase posts it itself while
        // the app is in the background; every message with extras goes to onMessageReceived.
        Bundle extras = intent != null ? intent.getExtras() : null;
        executor.execute(() -> {
            if (extras != null) {
                onMessageReceived(new RemoteMessage(extras));
            }
            stopSelfResult(startId);
        });
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }
}
