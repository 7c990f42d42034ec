/*
 * Holds one immutable history record: a URL, optional alternative display text for it, and an int
 * type, for which three TYPE_ constants (default, home, search) are declared. The two-argument
 * constructor leaves the display text null.
 */
package ru.velralin.browser.engine;

/**
 * History entry class.
 */
class WebHistoryItem {

    public static final int TYPE_DEFAULT = 0;

    public static final int TYPE_HOME = 1;

    public static final int TYPE_SEARCH = 2;

    private final String mUrl;
    private final CharSequence mShownUrl;
    private final int mType;

    WebHistoryItem(String pUrl, int pType) {
        this(pUrl, null, pType);
    }

    WebHistoryItem(String pUrl, CharSequence pShownUrl, int pType) {
        mUrl = pUrl;
        mType = pType;
        mShownUrl = pShownUrl;
    }

    String getUrl() {
        return mUrl;
    }

    int getType() {
        return mType;
    }

    CharSequence getShownUrl() {
        return mShownUrl;
    }

    @Override
    public String toString() {
        return "url:" + mUrl + ", shownUrl = " + mShownUrl + ", type:" + mType;
    }
}
