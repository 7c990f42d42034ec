/*
 * Shows the search engine picker in the top container, replacing what was there. onViewCreated
 * wraps the inflated view in a SearchEngineSelectorView, gives its list a selection listener and
 * loads it. Picking an engine refreshes the search host's engine list and rebinds its engine view,
 * then removes the dialog; tapping the root view also removes it. remove2 detaches the list
 * adapter and releases the engine and icon sources before the base removal runs.
 */
package ru.velralin.browser.ui;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.browser.core.ui.SearchHost;
import app.browser.core.ui.search.SearchEngineController;
import app.browser.core.ui.engines.selector.SearchEngineSelector;
import app.browser.core.ui.engines.selector.SearchEngineSelectorView;
import app.browser.core.ui.engines.list.SearchEngineList;
import app.browser.core.ui.engines.list.SearchEngineListHolder;

import ru.velralin.browser.R;

public class SearchEngineSelectorDialog extends BaseSearchFragment {

    /**
     * Returns null when no fragment carries the tag; unlike obtain, it never creates one.
     */
    public static SearchEngineSelectorDialog find(FragmentManager fm) {
        return (SearchEngineSelectorDialog) fm.findFragmentByTag("search_engine_selector_dialog");
    }

    /**
     * Uses replace, so any fragment already in the top container is removed when this one is
     * added.
     */
    public static SearchEngineSelectorDialog obtain(FragmentManager fm) {
        SearchEngineSelectorDialog f = (SearchEngineSelectorDialog) fm.findFragmentByTag("search_engine_selector_dialog");
        if (f == null) {
            f = new SearchEngineSelectorDialog();
            fm.beginTransaction()
                    .replace(R.id.ui_main_top_container, f, "search_engine_selector_dialog")
                    .commit();
        }
        return f;
    }

    public SearchEngineSelector searchEngineSelector;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.ui_dialog_search_engine_selector, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Dismissing by tapping the background goes through the same remove2 cleanup as picking an
        // engine.
        view.setOnClickListener(v -> remove2());

        SearchEngineSelectorView searchEngineSelectorView = new SearchEngineSelectorView(view);
        searchEngineSelector = searchEngineSelectorView;


        // The selected engine passed in is not used. The host's view is rebound to
        // controller.currentEngine, read at the moment of the callback.
        SearchEngineList.SelectionListener selectionListener = searchEngine -> {
            // Needs pageController's search host to be a SearchHost whose searchEngineController
            // is a SearchEngineController; any other type throws ClassCastException.
            SearchEngineController controller = (SearchEngineController) ((SearchHost) pageController.getSearchHost()).searchEngineController;
            controller.engineList.refresh();
            controller.engineView.bind(controller.currentEngine);
            remove2();
        };

        ((SearchEngineListHolder) searchEngineSelectorView.listHolder).selectionListener = selectionListener;

        ((SearchEngineSelectorView) searchEngineSelector).load();
    }

    @Override
    public boolean remove2() {
        SearchEngineSelectorView view = ((SearchEngineSelectorView) searchEngineSelector);
        ((SearchEngineListHolder) view.listHolder).recyclerView.setAdapter(null);
        view.engineSource.release();
        view.iconSource.release();
        return super.remove2();
    }
}
