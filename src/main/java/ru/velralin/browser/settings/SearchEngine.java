/*
 * Holds one search engine: an id, a Russian and an English name, URL prefixes and query parameter
 * names, plus two regular expressions compiled from those two arrays. The constructor and both
 * array setters rebuild the matching pattern, so each pattern matches the array it came from. The
 * getters return the stored arrays themselves. Both arrays must be non-null, because the pattern
 * builders read their length.
 */
package ru.velralin.browser.settings;

import java.util.regex.Pattern;

/**
 * Класс реализует взаимодействие со строками поиска.
 * <p>
 * Он описывает строку поиска и
 * механизмы ее настройки.
 */

public class SearchEngine {

    /**
     * Содержит информацию о строке поиска.
     */
    private int mId;
    private String mNameEngine;
    private String mNameEngineEng;
    private String[] mUrlSearchQuery;
    private String[] mUrlSearchParams;

    /**
     * Matches a URL that starts with one of the prefixes; group 1 holds the rest of the URL.
     */
    private Pattern mLocationsPattern;
    /**
     * Matches a parameter name after the start, '?', '&' or '#'; each name has its own capture
     * group for the value.
     */
    private Pattern mSearchParamsPattern;

    public SearchEngine(int pId,
                        String pNameEngine,
                        String pNameEngineEng,
                        String[] pUrlSearchQueryArray,
                        String[] pUrlSearchParamArray) {
        mId = pId;
        mNameEngine = pNameEngine;
        mNameEngineEng = pNameEngineEng;
        mUrlSearchQuery = pUrlSearchQueryArray;
        mUrlSearchParams = pUrlSearchParamArray;
        mLocationsPattern = buildLocationsPattern(pUrlSearchQueryArray);
        mSearchParamsPattern = buildParamsPattern(pUrlSearchParamArray);
    }

    public int getId() {
        return mId;
    }

    public void setId(int pId) {
        this.mId = pId;
    }

    public String getNameEngine() {
        return mNameEngine;
    }

    public void setNameEngine(String pNameEngine) {
        this.mNameEngine = pNameEngine;
    }

    public String[] getUrlSearchQueryArray() {
        return mUrlSearchQuery;
    }

    public void setUrlSearchQuery(String[] pUrlSearchQuery) {
        this.mUrlSearchQuery = pUrlSearchQuery;
        mLocationsPattern = buildLocationsPattern(pUrlSearchQuery);
    }

    public String getNameEngineEng() {
        return mNameEngineEng;
    }

    public void setNameEngineEng(String pNameEngineEng) {
        this.mNameEngineEng = pNameEngineEng;
    }

    public String[] getUrlSearchParams() {
        return mUrlSearchParams;
    }

    public void setUrlSearchParams(String[] pUrlSearchParams) {
        this.mUrlSearchParams = pUrlSearchParams;
        this.mSearchParamsPattern = buildParamsPattern(pUrlSearchParams);
    }

    public Pattern getLocationsPattern() {
        return mLocationsPattern;
    }

    public Pattern getSearchParamsPattern() {
        return mSearchParamsPattern;
    }

    /**
     * Joins the names with no separator: {"q=", "text="} gives "q=text=", and an empty array gives
     * "".
     */
    public String getUrlSearchParamsString() {
        String paramsString = "";
        for (int i = 0; i < mUrlSearchParams.length; i++) {
            paramsString = paramsString + mUrlSearchParams[i];
        }
        return paramsString;
    }

    /**
     * For {"a.com/s?", "b.com/"} the result is (?:(?:^\Qa.com/s?\E)|(?:^\Qb.com/\E))(.*); \Q...\E
     * makes '.' and '?' literal. An empty array gives (?:)(.*), which matches any string.
     */
    private static Pattern buildLocationsPattern(final String[] locations) {
        final StringBuilder builder = new StringBuilder("(?:");
        final int locationsSize = locations.length;
        for (int i = 0; i < locationsSize; i++) {
            builder.append("(?:^\\Q").append(locations[i]).append("\\E)");
            if (i < locationsSize - 1) {
                builder.append("|");
            }
        }
        builder.append(")(.*)");
        return Pattern.compile(builder.toString());
    }

    private static Pattern buildParamsPattern(final String[] searchParams) {
        final StringBuilder builder = new StringBuilder("");
        final int paramsSize = searchParams.length;
        for (int i = 0; i < paramsSize; i++) {
            // For {"q=", "text="} this gives two alternatives, each capturing up to the next '&'.
            // A value after "q=" lands in group 1 and one after "text=" in group 2, so callers
            // must look for the non-null group.
            builder.append("(?:(?:\\A|\\?|&|#)\\Q")
                    .append(searchParams[i])
                    .append("\\E([^&]*)")
                    .append(")");
            if (i < paramsSize - 1) {
                builder.append("|");
            }
        }
        return Pattern.compile(builder.toString());
    }
}
