/*
 * Writes a marker line, the list's string form and its size to the verbose log under one tag.
 */
package ru.velralin.browser.engine;

import android.util.Log;

import java.util.List;

public class TabsLogger {

    public static void logTabs(List<Tab> tabs) {
        Log.v("Browser", "^^^^^^^^^^^^^^^^^^^^");
        Log.v("Browser", "---logging tabs: tabs = " + tabs);
        Log.v("Browser", "---count: " + tabs.size());
    }
}
