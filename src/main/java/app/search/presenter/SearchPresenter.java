/*
 * Drives the search engine picker popup. loadEngines fetches the engine list through the
 * repository and hands it to the selector view, then calls loadDefaultEngine, which fetches the
 * current engine and marks its row as selected. Both loads are RxJava Observables built with
 * fromCallable and subscribed without a scheduler, so the work and the callbacks run synchronously
 * on the calling thread. Each load keeps its Subscription and starts again only if there is none
 * yet or it has been unsubscribed. Choosing an engine is passed to SearchEngineManager, and the
 * highlighted row is changed through partial adapter updates.
 */
package app.search.presenter;

import android.view.View;

import java.util.List;
import java.util.concurrent.Callable;

import app.search.SearchEngineManager;
import app.search.model.SearchEngineItem;
import app.search.model.SearchEngineRepository;
import app.search.model.SearchEngineSource;
import app.search.view.SearchEngineSelectorAdapter;
import app.search.view.SearchEngineSelectorView;
import app.search.view.SelectorMarker;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class SearchPresenter implements SearchContract {

    public SelectorMarker view;
    public SearchEngineSource repository;
    public Subscription enginesSubscription;
    public Subscription defaultSubscription;

    public SearchPresenter(View popupMenuView) {
        this.view = new SearchEngineSelectorView(popupMenuView, this);
        repository = new SearchEngineRepository();
    }

    /**
     * Only switches the engine in the manager; the adapter's selection is not touched here.
     */
    public void selectEngine(SearchEngineItem item) {
        SearchEngineManager.getInstance().switchEngine(item.id);
    }

    public void onEngineSelected(SearchEngineItem item) {
        SearchEngineSelectorAdapter adapter = ((SearchEngineSelectorView) view).adapter;
        int prev = adapter.selectedPosition;
        adapter.selectedPosition = adapter.engines.indexOf(item);
        // Two partial updates with the "selection" payload repaint only the old and new rows. For
        // example, moving from index 0 to an item with id 3 at index 3 clears row 0 and marks row
        // 3; indexOf matches by id only.
        adapter.notifyItemChanged(prev, "selection");
        adapter.notifyItemChanged(adapter.selectedPosition, "selection");
    }

    public final void loadDefaultEngine() {
        if (defaultSubscription == null || defaultSubscription.isUnsubscribed()) {
            defaultSubscription = Observable
                    .fromCallable((Callable<SearchEngineItem>) () -> ((SearchEngineRepository) repository).getDefaultEngine())
                    .subscribe(this::onEngineSelected);
        }
    }

    public void loadEngines() {
        if (enginesSubscription == null || enginesSubscription.isUnsubscribed()) {
            enginesSubscription = Observable
                    .fromCallable(new Callable<List<SearchEngineItem>>() {
                        @Override
                        public List<SearchEngineItem> call() throws Exception {
                            return ((SearchEngineRepository) repository).getEngines();
                        }
                    })
                    .subscribe(new Action1<List<SearchEngineItem>>() {
                        @Override
                        public void call(List<SearchEngineItem> items) {
                            ((SearchEngineSelectorView) view).setEngines(items);
                            loadDefaultEngine();
                        }
                    });
        }
    }

}
