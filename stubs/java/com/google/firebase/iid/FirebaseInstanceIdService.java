package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the old Firebase Instance ID service (com.google.firebase:firebase-iid before 20,
 * Google's library of push tokens, not published as a jar or AAR in Maven's registry); the app's
 * InstanceIdService extends it and adds nothing. The token itself comes from the FirebaseInstanceId
 * stand-in.
 */
public class FirebaseInstanceIdService extends Service {

    /**
     * Lacks onTokenRefresh, which Firebase's service calls when the token changes; here nothing is
     * ever called.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
