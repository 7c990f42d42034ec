package com.parse;

import android.content.Intent;

/**
 * Stand-in for Parse's analytics (com.parse:parse-android, see Parse).
 */
public class ParseAnalytics {

    public static void trackAppOpened(Intent intent) {
    }
}
