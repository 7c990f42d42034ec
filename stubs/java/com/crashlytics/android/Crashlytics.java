package com.crashlytics.android;

/**
 * Stand-in for Fabric's Crashlytics kit (com.crashlytics.sdk.android:crashlytics), a crash reporter
 * that is not published as a jar or AAR in Maven's registry. Nothing is sent anywhere.
 */
public class Crashlytics {

    /**
     * Writes nothing, not even to logcat, which the kit's log with a priority also does.
     */
    public static void log(int priority, String tag, String msg) {
    }
}
