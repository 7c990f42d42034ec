/*
 * Hosts the search engine selector as a fragment in the top container and connects a search
 * presenter to its view once that view exists. Choosing an engine refreshes the head bar and
 * replays its last query, and then the fragment removes itself. remove clears the presenter's
 * adapter and unsubscribes both of its subscriptions before delegating to the parent. Because of
 * this, remove expects onViewCreated to have run, since it reads presenter.
 */
package app.browser.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ui.head.HeadPresenter;
import app.search.model.SearchEngineItem;
import app.search.presenter.SearchContract;
import app.search.presenter.SearchPresenter;
import app.search.view.SearchEngineSelectorView;
import ru.velralin.browser.R;

public class SearchEngineDialog extends BrowserFragment
{
    public SearchContract presenter;

    public static SearchEngineDialog find(FragmentManager host)
    {
        return (SearchEngineDialog) host.findFragmentByTag("search_engine_selector_dialog");
    }

    /**
     * Unlike find, this adds the fragment when the tag lookup fails, and it uses replace, so
     * whatever is in the top container is swapped out.
     */
    public static SearchEngineDialog showIn(FragmentManager host)
    {
        SearchEngineDialog dialog = (SearchEngineDialog) host.findFragmentByTag("search_engine_selector_dialog");

        if (dialog == null)
        {
            dialog = new SearchEngineDialog();
            FragmentTransaction transaction = host.beginTransaction();
            transaction.replace(R.id.ui_main_top_container, dialog, "search_engine_selector_dialog");
            transaction.commit();
        }
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.ui_dialog_search_engine_selector, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Any tap on the root view that no child consumes dismisses the selector.
        view.setOnClickListener(v -> {
            remove();
        });

        SearchPresenter searchPresenter = new SearchPresenter(view);
        presenter = searchPresenter;
        ((SearchEngineSelectorView) searchPresenter.view).listener = this::onEngineSelected;
        // Loading starts only after the selector's listener points at onEngineSelected.
        searchPresenter.loadEngines();
    }

    @Override
    public boolean remove() {
        // The adapter is cleared and both subscriptions are ended before super.remove, so no
        // further emissions reach this view.
        SearchPresenter searchPresenter = (SearchPresenter) presenter;
        ((SearchEngineSelectorView) searchPresenter.view).recyclerView.setAdapter(null);
        searchPresenter.enginesSubscription.unsubscribe();
        searchPresenter.defaultSubscription.unsubscribe();
        return super.remove();
    }
    public void onEngineSelected(SearchEngineItem engine) {
        HeadPresenter presenter = (HeadPresenter) ((BrowserScreen)this.tabManager.getScreen()).head;
        presenter.headView.refreshState();
        // Re-sends the head's last query through its URL listener, and then the selector removes
        // itself.
        presenter.urlListener.onUrlChanged(presenter.lastQuery);
        remove();
    }
}
