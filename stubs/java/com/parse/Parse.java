package com.parse;

import android.content.Context;

/**
 * Stand-in for the Parse SDK (com.parse:parse-android): the published versions lack the old push API
 * the app calls (PushService.setDefaultPushCallback). Nothing is sent anywhere.
 */
public class Parse {

    public static void initialize(Context context, String applicationId, String clientKey) {
    }
}
