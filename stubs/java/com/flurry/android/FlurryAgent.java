package com.flurry.android;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the Flurry Analytics SDK (com.flurry.android:analytics): the published versions lack the
 * old static API the app calls (init(Context, String), setLogLevel, onStartSession(Context, String)).
 * Nothing is sent anywhere.
 */
public final class FlurryAgent {

    private FlurryAgent() {
    }

    public static void init(Context context, String apiKey) {
    }

    /**
     * No Flurry log lines reach logcat here, whatever the flag or the level.
     */
    public static void setLogEnabled(boolean enabled) {
    }

    public static void setLogLevel(int level) {
    }

    public static void setReportLocation(boolean report) {
    }

    public static void setUseHttps(boolean https) {
    }

    public static void setUserId(String id) {
    }

    public static void onStartSession(Context context, String apiKey) {
    }

    public static void onEndSession(Context context) {
    }

    public static void logEvent(String eventId) {
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
    }
}
