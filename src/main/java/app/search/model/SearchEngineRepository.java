/*
 * Reads the current engine and the full engine list from the SearchEngineManager singleton and
 * converts each into a new SearchEngineItem on every call, caching nothing.
 */
package app.search.model;

import com.quarevel.lib.appsinfo.model.SearchEngine;

import java.util.ArrayList;
import java.util.List;

import app.search.SearchEngineManager;

public class SearchEngineRepository implements SearchEngineSource {

    public SearchEngineItem getDefaultEngine() {
        return SearchEngineItem.fromEngine(SearchEngineManager.getInstance().getCurrentEngine());
    }

    public List<SearchEngineItem> getEngines() {
        List<SearchEngineItem> tmp = new ArrayList<>();
        // The returned list keeps the manager's order, one item per engine.
        for (SearchEngine engine : SearchEngineManager.getInstance().engines) {
            tmp.add(SearchEngineItem.fromEngine(engine));
        }
        return tmp;
    }
}
