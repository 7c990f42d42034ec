/*
 * Decides whether another tab may be opened by comparing the live size of the list it was given
 * with a fixed maximum.
 */
package ru.velralin.browser.engine;

import java.util.List;

/**
 * Guards the number of open tabs of the controller's tab list.
 */
public class TabControl {

    private final List<Tab> mTabs;
    private final int mMaxTabs;

    public TabControl(List<Tab> tabs, int maxTabs) {
        mTabs = tabs;
        mMaxTabs = maxTabs;
    }

    public boolean canCreateNewTab() {
        // Example: with maxTabs 10, nine tabs allow one more and ten do not; a maximum of 0 or
        // less never allows a tab.
        return mTabs.size() < mMaxTabs;
    }
}
