/*
 * Names the query parameters and value codes of the stats request that SputnikStatsHandler builds
 * as a GET URL. LOCATION is the request prefix, PARAM_* are the query keys and VALUE_* are the
 * values. The two nested enums map an open-link reason or a bookmark kind to its code through
 * getValueString.
 */
package ru.velralin.browser.statistics;

public class SputnikStatsConst {

    /**
     * Referring to the VALUE_TYPE_* fields declared further down is legal because they are
     * compile-time constant strings, inlined rather than read during class initialisation.
     */
    public enum StatsOpenLinkType {
        MANUAL(VALUE_TYPE_MANUAL),
        LINK(VALUE_TYPE_LINK),
        FAVOURITES(VALUE_TYPE_FAVOURITES),
        BOOKMARKS(VALUE_TYPE_BOOKMARKS),
        HISTORY(VALUE_TYPE_HISTORY),
        START_SCREEN(VALUE_TYPE_START_SCREEN),
        RELOAD(VALUE_TYPE_RELOAD),
        BACK_FORWARD(VALUE_TYPE_BACK_FORWARD),
        EXTERNAL_APPLICATION(VALUE_TYPE_EXTERNAL_APPLICATION),
        /**
         * ABOUT sends "10". The codes run "1" to "10" in declaration order, which matches ordinal
         * plus one, but nothing computes them that way.
         */
        ABOUT(VALUE_TYPE_ABOUT);

        private String mValueString;

        private StatsOpenLinkType(String valueString) {
            mValueString = valueString;
        }

        public String getValueString() {
            return mValueString;
        }
    }

    public enum StatsBookmarkType {
        BOOKMARK(VALUE_BOOKMARK_TYPE_BOOKMARK),
        FAVORITE(VALUE_BOOKMARK_TYPE_FAVORITE),
        READ(VALUE_BOOKMARK_TYPE_READ),
        SAVED_PAGE(VALUE_BOOKMARK_TYPE_SAVED_PAGE);

        private String mValueString;

        private StatsBookmarkType(String valueString) {
            mValueString = valueString;
        }

        public String getValueString() {
            return mValueString;
        }
    }

    /**
     * Ends with '?', so the request builder appends key=value pairs directly after it without
     * adding a separator.
     */
    public static final String LOCATION = "http://stats.example/?";

    public static final String PARAM_USER_ID = "uid";
    public static final String PARAM_DEVICE = "dev";
    public static final String PARAM_SESSION_ID = "sid";
    public static final String PARAM_ACTION = "act";
    public static final String PARAM_TAB_ID = "tab_id";
    public static final String PARAM_TIME = "t";
    public static final String PARAM_URL = "u";
    public static final String PARAM_REFERER = "ref";
    public static final String PARAM_TYPE = "type";
    public static final String PARAM_LATITUDE = "lat";
    public static final String PARAM_LONGITUDE = "lon";
    public static final String PARAM_LOACTION_ACCURACY = "ac";
    public static final String PARAM_CHILD_MODE = "dm";
    public static final String PARAM_BOOKMARK_TYPE = "btype";
    /**
     * Sent empty when the site security state is ERROR or PENDING: the handler then stores null,
     * and Bundle reads a null back as the empty default.
     */
    public final static String PARAM_SAFE_BROWSING_RANK = "ss_rank";

    public static final String VALUE_ACTION_OPEN = "open";
    public static final String VALUE_ACTION_SWITCH = "switch";
    public static final String VALUE_ACTION_CLOSE = "close";
    public static final String VALUE_ACTION_ADD_BOOKMARK = "add_bmark";

    public static final String VALUE_TYPE_MANUAL = "1";
    public static final String VALUE_TYPE_LINK = "2";
    public static final String VALUE_TYPE_FAVOURITES = "3";
    public static final String VALUE_TYPE_BOOKMARKS = "4";
    public static final String VALUE_TYPE_HISTORY = "5";
    public static final String VALUE_TYPE_START_SCREEN = "6";
    public static final String VALUE_TYPE_RELOAD = "7";
    public static final String VALUE_TYPE_BACK_FORWARD = "8";
    public static final String VALUE_TYPE_EXTERNAL_APPLICATION = "9";
    public static final String VALUE_TYPE_ABOUT = "10";

    /**
     * Child mode is sent as "1"/"0" here, unlike the "yes"/"no" form used in the Flurry events.
     */
    public static final String VALUE_CHILD_MODE_ON = "1";
    public static final String VALUE_CHILD_MODE_OFF = "0";

    public static final String VALUE_BOOKMARK_TYPE_BOOKMARK = "bmarks";
    public static final String VALUE_BOOKMARK_TYPE_FAVORITE = "fav";
    public static final String VALUE_BOOKMARK_TYPE_READ = "read";
    public static final String VALUE_BOOKMARK_TYPE_SAVED_PAGE = "spage";

}
