package com.parse;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Parse's analytics (com.parse:parse-android, see Parse): the app-open intents it is handed
 * are kept in memory so a test can read them.
 */
public class ParseAnalytics {

    public static final List<Intent> appOpens = new ArrayList<>();

    public static synchronized void trackAppOpened(Intent intent) {
        appOpens.add(intent);
    }
}
