/*
 * Holds one settings row: its type picks the layout, plus a title, a checked flag and a click
 * action. The fields are package-visible and are read directly by SettingsAdapter.
 */
package ru.velralin.browser.settings;

import android.view.View;

class SettingsItem {

    /**
     * Ordinals double as adapter view types, so adding a constant also raises getViewTypeCount and
     * needs a matching case in SettingsAdapter.getView.
     */
    enum SettingType {
        // settings_item_search
        SEARCH,
        // settings_item_child
        CHILD,
        // settings_item_warning
        WARNINGS,
        // simple layout
        SIMPLE_CACHE,
        SIMPLE_HISTORY,
        SIMPLE_IMPORT,
        SIMPLE_MORE_APPS,
        SIMPLE_ABOUT,
        RATING_SITES,
        ;
    }

    SettingsItem(SettingType type) {
        mType = type;
    }

    SettingsItem(SettingType type, String pTitle) {
        this(type);
        mTitle = pTitle;
    }

    SettingsItem(SettingType type, String title, View.OnClickListener action) {
        this(type, title);
        mAction = action;
    }

    void setAction(View.OnClickListener action) {
        mAction = action;
    }

    void setTitle(String pTitle) {
        mTitle = pTitle;
    }

    /**
     * This is an empty hook that does nothing.
     */
    void onCreateView(View pView) {
    }

    SettingType mType;
    String mTitle;
    boolean mChecked;
    View.OnClickListener mAction;

    public void setChecked(boolean pIsChecked) {
        mChecked = pIsChecked;

    }
}
