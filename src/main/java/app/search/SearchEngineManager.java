/*
 * Keeps the chosen search engine and the regular expressions built from it. One lazily created
 * instance loads the engine list from the app config, migrates an older stored choice, and saves
 * the selected id in private preferences. selectEngine stores the id and rebuilds both patterns
 * from the current engine; switchEngine also logs an analytics event when the choice really
 * changes. Lookups by id fall back to engine 4, then to the first engine.
 */
package app.search;

import android.content.Context;
import android.content.SharedPreferences;

import com.quarevel.lib.appsinfo.model.SearchEngine;

import app.appsinfo.ConfigManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import app.analytics.Analytics;
import app.analytics.AnalyticsEvent;

import ru.velralin.browser.app.KMApplication;

public class SearchEngineManager {
    public static SearchEngineManager instance;

    public List<SearchEngine> engines = new ArrayList<SearchEngine>();
    /**
     * -1 means not yet read from preferences; getEngineId fills it on first use.
     */
    public int engineId = -1;

    public SharedPreferences prefs;

    public Pattern paramPattern;
    public Pattern urlPattern;

    public static synchronized SearchEngineManager getInstance() {
        if (instance == null) {
            instance = new SearchEngineManager();
        }
        return instance;
    }

    public SearchEngineManager() {
        prefs = KMApplication.instance.getSharedPreferences("dsfityukh", Context.MODE_PRIVATE);

        // This replaces the initial empty list and must be set before the selectEngine calls
        // below, which look engines up in it.
        engines = ConfigManager.InstanceHolder.INSTANCE.findCurrentApp().searchEngines;

        int oldEngValue = prefs.getInt("pfkhgknrs", 0);
        // The older preference holds a list index; a nonzero index inside the list is cleared and
        // turned into that engine's id, so with three engines a stored 2 selects
        // engines.get(2).id.
        if (oldEngValue != 0 && engines.size() > oldEngValue) {
            prefs.edit().putInt("pfkhgknrs", 0).apply();
            selectEngine(engines.get(oldEngValue).id);
        }

        // When an id is already stored, no pattern is built here, so paramPattern and urlPattern
        // stay null until a build or select call.
        int storedEngineId = prefs.getInt("engineid", -1);
        if (storedEngineId == -1) {
            // First run, select the default engine
            selectEngine(4);
        }
    }

    public final int getEngineId() {
        if (engineId > -1) {
            return engineId;
        }
        int id = prefs.getInt("engineid", 4);
        engineId = id;
        return engineId;
    }

    public SearchEngine getCurrentEngine() {
        return findEngine(getEngineId());
    }

    public String buildSearchUrl() {
        SearchEngine engine = getCurrentEngine();

        StringBuilder builder = new StringBuilder("");
        for (String p : engine.searchParams)
            builder.append(p);

        String s = builder.toString();
        // Only the first URL is used, followed by every search parameter in order and a %s
        // placeholder: URL U with parameter ?q= gives U?q=%s.
        String searchUrl = engine.searchUrls.get(0) + s;

        searchUrl += "%s";
        return searchUrl;
    }

    public final Pattern buildParamPattern() {
        SearchEngine engine = getCurrentEngine();

        List<String> params = engine.searchParams;

        StringBuilder builder = new StringBuilder("");

        int n = params.size();

        for (int i = 0; i < n; i++) {
            String key = params.get(i);
            // Each key is quoted literally and must follow the input start, ?, & or #. Each key
            // also gets its own capture group, so key i fills group i+1.
            builder.append("(?:(?:\\A|\\?|&|#)\\Q").append(key).append("\\E([^[&#]]*))");
            if (i < n - 1)
                builder.append("|");
        }

        paramPattern = Pattern.compile(builder.toString());
        return paramPattern;
    }

    public final Pattern buildUrlPattern() {
        SearchEngine engine = getCurrentEngine();

        List<String> urls = engine.searchUrls;

        StringBuilder builder = new StringBuilder("(?:");

        int n = urls.size();

        for (int i = 0; i < n; i++) {
            String url = urls.get(i);
            // Each URL is quoted and anchored at the start, and group 1 captures everything after
            // the matching prefix; with no URLs the pattern matches any whole string.
            builder.append("(?:^\\Q").append(url).append("\\E)");
            if (i < n - 1) {
                builder.append("|");
            }
        }

        builder.append(")").append("(.*)");

        urlPattern = Pattern.compile(builder.toString());

        return urlPattern;
    }

    public final SearchEngine findEngine(long id) {
        for (SearchEngine engine : engines) {
            if (engine.id == id) {
                return engine;
            }
        }

        for (SearchEngine engine : engines) {
            if (engine.id == 4) {
                return engine;
            }
        }

        // An empty engine list makes this get(0) throw IndexOutOfBoundsException.
        return engines.get(0);
    }

    public final void selectEngine(int id) {
        engineId = id;
        prefs.edit().putInt("engineid", id).apply();

        buildParamPattern();
        buildUrlPattern();
    }

    public void switchEngine(int engineId) {
        int currentId = getEngineId();
        if (engineId != currentId) {
            SearchEngine newEngine = findEngine(engineId);

            // This is read before selectEngine runs, so it is still the old engine's name.
            String fromEngine = getCurrentEngine().name.eng;
            String selectedEngine = newEngine.name.eng;
            HashMap<String, String> eventParams = new HashMap<String, String>();
            eventParams.put("fromEngine", fromEngine);
            eventParams.put("toEngine", selectedEngine);
            Analytics.logEventWithParams(AnalyticsEvent.SWITCH_SEARCH_ENGINE, eventParams);
        }

        // Runs even when the id is unchanged, rewriting the preference and rebuilding both
        // patterns.
        selectEngine(engineId);
    }
}
