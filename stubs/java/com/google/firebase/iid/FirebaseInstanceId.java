package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for Firebase Instance ID (com.google.firebase:firebase-iid), Google's library of push
 * tokens, which is not published as a jar or AAR in Maven's registry. The real SDK gets the push
 * token from Google's servers; this one makes a random token once per process, so the app's
 * registration path runs against the push stand-in server.
 */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * Never null here, where Firebase's getToken gives null until a token has been fetched.
     */
    public String getToken() {
        return token;
    }
}
