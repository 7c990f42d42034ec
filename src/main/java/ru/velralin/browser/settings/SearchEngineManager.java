/*
 * Keeps the list of search engines from ParserJson and the index of the selected one, and builds
 * search URLs and patterns for that engine. One instance is created lazily; its constructor runs
 * tryInit, which parses the list, falls back to a single built-in engine when parsing yields null
 * or nothing, and then loads the saved index. The index is stored in SharedPreferences under a
 * separate key while children mode is on, so each mode keeps its own choice. Getters rerun tryInit
 * when the list is null and reset the index to 0 when it points past the end.
 */
package ru.velralin.browser.settings;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.regex.Pattern;

import ru.velralin.browser.app.KMApplication;
import ru.velralin.browser.statistics.FlurryEventManager;
import ru.velralin.browser.util.Utils;

public class SearchEngineManager {

    private final String PREFS_FILE_NAME = "dsfityukh";
    private static final String PREF_NAME = "pfkhgknrs";
    private static final String PREF_NAME_CHILD_MODE = PREF_NAME + "child";
    /**
     * Only tryInit locks on this object; the getters and setCurrentItem read and write the list
     * and index without it.
     */
    private Object mLockObj = new Object();

    // nested class for lazy singleton
    private static class InstanceHolder {
        /**
         * The holder class is initialised on the first getInstance call, and JVM class
         * initialisation makes sure the constructor runs once.
         */
        private static final SearchEngineManager INSTANCE = new SearchEngineManager();
    }

    public static SearchEngineManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * After tryInit this is never null and never empty, because the built-in engine is added when
     * parsing gives no engines.
     */
    private ArrayList<SearchEngine> mStorage;
    /**
     * An index into mStorage read from preferences; it can exceed the list if the parsed list got
     * shorter since it was saved.
     */
    private int mCurrentItem;

    private SearchEngineManager() {
        tryInit();
    }

    private void tryInit() {
        synchronized (mLockObj) {
            tryParseData();
            // ParserJson may return null; 9 is only the initial capacity, not a limit.
            if (null == mStorage) {
                mStorage = new ArrayList<SearchEngine>(9);
            }
            if (mStorage.size() == 0) {
                addConstSearchEngine();
            }

            // Must run after the list is filled, since loadCurrentItem compares against its size
            // and may call setCurrentItem, which reads from it.
            loadCurrentItem();
        }
    }

    // built-in default engine, used when no engines were parsed
    private void addConstSearchEngine() {
        mStorage.add(new SearchEngine(0, "Спутник", "Sputnik", new String[] {
                             "http://www.velralin.ru/search?" },
                                      new String[] {
                             "mode=1&",
                             "q="
                         }));
    }

    private void loadCurrentItem() {
        Context lContext = KMApplication.getAppContext();
        SharedPreferences preferences =
            lContext.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        // Both keys default to 0, the first engine, when nothing has been saved yet.
        if (Utils.isChildrenMode(lContext)) {
            mCurrentItem = preferences.getInt(PREF_NAME_CHILD_MODE, 0);
        } else {
            mCurrentItem = preferences.getInt(PREF_NAME, 0);
        }

        // Example: saved index 5 with 3 engines gives 3 < 5, so the index is reset to 0, and
        // setCurrentItem also writes 0 back.
        if (null != mStorage && mStorage.size() < mCurrentItem) {
            setCurrentItem(0);
        }
    }

    private void saveCurrentItem() {
        Context lContext = KMApplication.getAppContext();
        SharedPreferences preferences =
            lContext.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        if (Utils.isChildrenMode(lContext)) {
            editor.putInt(PREF_NAME_CHILD_MODE, mCurrentItem);
        } else {
            editor.putInt(PREF_NAME, mCurrentItem);
        }
        // commit writes synchronously; its boolean result is ignored.
        editor.commit();
    }

    private void tryParseData() {
        mStorage = ParserJson.getListSearchEngine();
    }

    public SearchEngine getSearchEngine(int pPosition) {
        if (null == mStorage) {
            tryInit();
        }
        // There is no bounds check, so an out-of-range position makes ArrayList.get throw
        // IndexOutOfBoundsException.
        return mStorage.get(pPosition);
    }

    public int getPositionCurrentItem() {
        return mCurrentItem;
    }

    public ArrayList<SearchEngine> getListEngine() {
        // Returns the live list rather than a copy, so reinit empties any list handed out earlier.
        return mStorage;
    }

    public void setCurrentItem(int pCurrentItem) {
        // the old position may be out of range when resetting a stale index
        if (mCurrentItem != pCurrentItem && mCurrentItem < mStorage.size()) {
            String fromEngine = mStorage.get(mCurrentItem).getNameEngineEng();
            String toEngine = mStorage.get(pCurrentItem).getNameEngineEng();
            FlurryEventManager.sendSwitchSearchEngineEvent(fromEngine, toEngine);
        }
        mCurrentItem = pCurrentItem;
        saveCurrentItem();
    }

    private static final String PLAIN_TEXT_SPUTNIK = "&plaindata=1";

    /**
     * Returns a format string: the engine's first query URL, then its parameter string, then "%s"
     * for the query. Index 0 also gets PLAIN_TEXT_SPUTNIK appended. An out-of-range nonzero index
     * is reset to 0 and falls through to that index-0 branch, suffix included.
     */
    public String getCurrentSearchString() {
        if (null == mStorage) {
            tryInit();
        }
        if (mCurrentItem != 0) {
            if (mStorage.size() > mCurrentItem) {
                return mStorage.get(mCurrentItem).getUrlSearchQueryArray()[0]
                       + mStorage.get(mCurrentItem).getUrlSearchParamsString() + "%s";
            } else {
                setCurrentItem(0);
            }
        }
        return mStorage.get(mCurrentItem).getUrlSearchQueryArray()[0]
               + mStorage.get(mCurrentItem).getUrlSearchParamsString() + "%s" + PLAIN_TEXT_SPUTNIK;
    }

    public String[] getCurrentSearchStringWithoutPrefix() {
        if (null == mStorage) {
            tryInit();
        }
        if (mCurrentItem != 0) {
            if (mStorage.size() > mCurrentItem) {
                // Returns the engine's own array, so changes made by callers reach the stored
                // engine.
                return mStorage.get(mCurrentItem).getUrlSearchQueryArray();
            } else {
                setCurrentItem(0);
            }
        }
        return mStorage.get(mCurrentItem).getUrlSearchQueryArray();
    }

    public String[] getCurrentSearchParams() {
        if (null == mStorage) {
            tryInit();
        }

        if (mCurrentItem != 0) {
            if (mStorage.size() > mCurrentItem) {
                return mStorage.get(mCurrentItem).getUrlSearchParams();
            } else {
                setCurrentItem(0);
            }
        }

        return mStorage.get(mCurrentItem).getUrlSearchParams();
    }

    public Pattern getCurrentLocationsPattern() {
        if (mStorage == null) {
            tryInit();
        }
        // Index 0 is never reset, because the list always holds at least one engine after tryInit.
        if ((mCurrentItem != 0) && (mCurrentItem >= mStorage.size())) {
            setCurrentItem(0);
        }

        return mStorage.get(mCurrentItem).getLocationsPattern();
    }

    public Pattern getCurrentSearchParamsPattern() {
        if (mStorage == null) {
            tryInit();
        }
        if ((mCurrentItem != 0) && (mCurrentItem >= mStorage.size())) {
            setCurrentItem(0);
        }

        return mStorage.get(mCurrentItem).getSearchParamsPattern();
    }

    /**
     * Re-reads both the list and the saved index, so a change of children mode since the last load
     * picks the index stored for the current mode.
     */
    public void reinit() {
        if (mStorage != null) {
            mStorage.clear();
            mStorage = null;
        }
        tryInit();
    }
}
