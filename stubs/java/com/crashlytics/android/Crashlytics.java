package com.crashlytics.android;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Fabric's Crashlytics kit (com.crashlytics.sdk.android:crashlytics), which no registry
 * here serves. Nothing is sent anywhere: log lines are kept in memory, as "priority/tag: message", so a
 * test can read them.
 */
public class Crashlytics {

    public static final List<String> logs = new ArrayList<>();

    public static synchronized void log(int priority, String tag, String msg) {
        logs.add(priority + "/" + tag + ": " + msg);
    }
}
