package com.parse;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for Parse's push service (com.parse:parse-android, see Parse).
 */
public class PushService {

    public static void setDefaultPushCallback(Context context, Class<? extends Activity> cls) {
    }
}
