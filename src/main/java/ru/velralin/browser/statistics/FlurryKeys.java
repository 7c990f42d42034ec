/*
 * Lists the analytics event names, each constant carrying the exact string sent to Flurry. Being
 * package-private, the enum can be reached only from the statistics package.
 */
package ru.velralin.browser.statistics;

enum FlurryKeys {

    NONE("none"),
    QUERY("query"),
    ADD_BOOKMARK("Add_bookmark"),
    DELETE_BOOKMARK("Delete_bookmark"),
    ADD_READABILITY("Add_readability"),
    ADD_SAVE_PAGE("Add_save_page"),
    SWITCH_CHILD_MODE("Switch_child_mode"),
    SWITCH_SEARCH_ENGINE("Switch_search_engine"),
    TILE_POSITION_CHANGED("Tile_position_changed"),
    SHOW_LOCKED_CONTENT("Show_locked_content"),
    SHOW_ERROR_CANT_LOAD_REQUEST("Show_error_cant_load_request"),
    SHOW_ERROR_NO_INTERNET("Show_error_no_internet"),
    OPEN_ABOUT_PROGRAM("Open_about_program"),
    OPEN_APP("Open_app"),
    OPEN_WINDOW("Open_window"),
    CLEAR_DATA("Clear_data"),
    CREATE_NEW_TAB("Create_new_tab"),
    DELETE_TAB("Delete_tab"),
    TAP_ON_WIDGET("Tap_on_widget"),
    ADD_DOWNLOAD("add_download"),
    OPEN_DOWNLOAD_FILE("open_download_file"),
    RELOAD_DOWNLOAD_FILE("reload_download_file"),
    TAP_ON_WARNING_BUTTON("tap_on_warning_button");

    /**
     * Computed after all the constants exist, so it holds 23, the number of keys including NONE
     * and QUERY.
     */
    public static final int COUNT = values().length;

    private final String mKey;

    private FlurryKeys(String pKey) {
        mKey = pKey;
    }

    @Override
    public String toString() {
        // Returns the stored event string rather than the constant name; name() still gives the
        // constant name, for example "ADD_BOOKMARK".
        return mKey;
    }

}
