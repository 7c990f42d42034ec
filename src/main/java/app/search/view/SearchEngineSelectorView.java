/*
 * Wires up the search engine list: the adapter's click callback passes the engine to the presenter
 * and then to an optional outside listener, and the adapter is attached to the RecyclerView only
 * when setEngines supplies the list.
 */
package app.search.view;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.search.model.SearchEngineItem;
import app.search.presenter.SearchContract;
import app.search.presenter.SearchPresenter;
import ru.velralin.browser.R;

public class SearchEngineSelectorView implements SelectorMarker{
    
    public SearchEngineSelectorAdapter.OnEngineSelectedListener listener;
    public SearchEngineSelectorAdapter adapter;
    public RecyclerView recyclerView;

    public SearchEngineSelectorView(View root, SearchContract presenter) {
        View engineSelector = root.findViewById(R.id.search_engine_selector_layout);
        adapter = new SearchEngineSelectorAdapter(engine -> {
            ((SearchPresenter)presenter).selectEngine(engine);
            if (listener != null) {
                listener.onEngineSelected(engine);
            }
        });
        recyclerView = engineSelector.findViewById(R.id.item_search_engine_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(engineSelector.getContext()));
    }

    public void setEngines(List<SearchEngineItem> items) {
        recyclerView.setAdapter(adapter);
        // The given list itself becomes the adapter's data, followed by a full rebind.
        adapter.engines = items;
        adapter.notifyDataSetChanged();
    }
}
