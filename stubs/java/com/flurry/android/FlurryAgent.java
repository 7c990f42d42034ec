package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Flurry Analytics SDK (com.flurry.android:analytics): the served versions lack the
 * old static API the app calls (init(Context, String), setLogLevel, onStartSession(Context, String)).
 * Nothing is sent anywhere; what the app hands over is kept in memory so a test can read it.
 */
public final class FlurryAgent {

    public static String apiKey;
    public static boolean logEnabled;
    public static int logLevel;
    public static boolean reportLocation;
    public static boolean useHttps;
    public static String userId;
    /** Sessions started and not yet ended. */
    public static int openSessions;
    /** Event names in the order they were logged; eventParams holds each one's parameters (or null). */
    public static final List<String> events = new ArrayList<>();
    public static final List<Map<String, String>> eventParams = new ArrayList<>();

    private FlurryAgent() {
    }

    public static synchronized void init(Context context, String apiKey) {
        FlurryAgent.apiKey = apiKey;
    }

    public static synchronized void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static synchronized void setLogLevel(int level) {
        logLevel = level;
    }

    public static synchronized void setReportLocation(boolean report) {
        reportLocation = report;
    }

    public static synchronized void setUseHttps(boolean https) {
        useHttps = https;
    }

    public static synchronized void setUserId(String id) {
        userId = id;
    }

    public static synchronized void onStartSession(Context context, String apiKey) {
        FlurryAgent.apiKey = apiKey;
        openSessions++;
    }

    public static synchronized void onEndSession(Context context) {
        if (openSessions > 0) {
            openSessions--;
        }
    }

    public static void logEvent(String eventId) {
        logEvent(eventId, null);
    }

    public static synchronized void logEvent(String eventId, Map<String, String> parameters) {
        events.add(eventId);
        eventParams.add(parameters);
    }
}
