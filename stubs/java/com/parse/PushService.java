package com.parse;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for Parse's push service (com.parse:parse-android, see Parse): keeps the activity that a tap
 * on a push should open.
 */
public class PushService {

    public static Class<? extends Activity> defaultPushCallback;

    public static void setDefaultPushCallback(Context context, Class<? extends Activity> cls) {
        defaultPushCallback = cls;
    }
}
