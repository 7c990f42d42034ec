/*
 * Groups of fixed strings used as analytics parameter values. FlurryHelper returns the widget
 * group as a tile's name, and FlurryEventManager's send methods take plain strings, so any of
 * these can be passed where a name, type or button is asked for.
 */
package ru.velralin.browser.statistics;

public class FlurryConst {

    public static final String PARAM_WIDGET_MEDICAMENTS = "medicaments";
    public static final String PARAM_WIDGET_SPUTNIK = "sputnik";
    public static final String PARAM_WIDGET_NEWS = "news";
    public static final String PARAM_WIDGET_BOOKMARK = "bookmark";
    public static final String PARAM_WIDGET_TV = "tv";
    public static final String PARAM_WIDGET_CURRENCY = "currency";
    public static final String PARAM_WIDGET_WEATHER = "weather";
    /**
     * Same string as PARAM_WINDOW_SAVED_PAGES, so the two can be told apart only by the event they
     * are logged with, not by the value.
     */
    public static final String PARAM_WIDGET_SAVED_PAGES = "saved_pages";
    public static final String PARAM_WIDGET_MYHOUSE = "myhouse";

    public static final String PARAM_WINDOW_BOOKMARKS = "bookmarks";
    public static final String PARAM_WINDOW_READLATER = "readlater";
    public static final String PARAM_WINDOW_FAVORITEBOOKMARKS = "favoritebookmarks";
    public static final String PARAM_WINDOW_HISTORY = "history";
    public static final String PARAM_WINDOW_DOWNLOADS = "downloads";
    public static final String PARAM_WINDOW_TABS = "tabs";
    public static final String PARAM_WINDOW_SAVED_PAGES = "saved_pages";

    public static final String PARAM_ABOUT_PROGRAM_LICENSE = "license";
    public static final String PARAM_ABOUT_PROGRAM_FEEDBACK = "feedback";
    public static final String PARAM_ABOUT_PROGRAM_LEGACY = "legacy";
    public static final String PARAM_ABOUT_PROGRAM_ANOTHERAPPS = "anotherApps";

    /**
     * Equal to PARAM_WINDOW_HISTORY, so the value alone does not show which group it came from;
     * only the event key that goes with it does.
     */
    public static final String PARAM_CLEARDATA_TYPE_HISTORY = "history";
    public static final String PARAM_CLEARDATA_TYPE_CUSTOMDATA = "customData";
    public static final String PARAM_CLEARDATA_TYPE_PASSWORDS = "passwords";
    public static final String PARAM_CLEARDATA_TYPE_COOKIES = "cookies";

    public static final String PARAM_APP_FROM_MAIN = "main";
    public static final String PARAM_APP_FROM_MORE = "more";

    public static final String PARAM_BTN_WARNING_CONTINUE = "btn_warning_continue";
    public static final String PARAM_BTN_WARNING_BACK = "btn_warning_back";

}
