package com.parse;

import android.content.Context;

/**
 * Stand-in for the Parse SDK (com.parse:parse-android): the served versions lack the old push API the
 * app calls (PushService.setDefaultPushCallback). Nothing is sent anywhere; the keys are kept so a test
 * can read them.
 */
public class Parse {

    public static String applicationId;
    public static String clientKey;

    public static void initialize(Context context, String applicationId, String clientKey) {
        Parse.applicationId = applicationId;
        Parse.clientKey = clientKey;
    }
}
