package app.browser.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import c.j.a.a;
import c.j.a.j_2;
import c.j.a.k_2;
import c.j.a.s;

import app.ui.head.HeadPresenter;
import app.search.model.SearchEngineItem;
import app.search.presenter.SearchContract;
import app.search.presenter.SearchPresenter;
import app.search.view.SearchEngineSelectorAdapter;
import app.search.view.SearchEngineSelectorView;
import ru.velralin.browser.R;

/**
 * Overlay listing search engines; choosing one refreshes the head view and reruns the last query.
 */
public class SearchEngineDialog extends BrowserFragment
{
    public SearchContract presenter;

    /**
     * Returns null when no dialog with this tag is attached.
     */
    public static SearchEngineDialog find(j_2 host)
    {
        return (SearchEngineDialog) host.b("search_engine_selector_dialog");
    }

    public static SearchEngineDialog showIn(j_2 host)
    {
        // Reuses an attached dialog with the same tag so only one selector exists at a time.
        SearchEngineDialog dialog = (SearchEngineDialog) host.b("search_engine_selector_dialog");

        if (dialog == null)
        {
            dialog = new SearchEngineDialog();
            s transaction = new a((k_2) host);
            transaction.h(R.id.ui_main_top_container, dialog, "search_engine_selector_dialog");
            transaction.c();
        }
        return dialog;
    }

    @Override
    public void T(Bundle savedInstanceState) {
        super.T(savedInstanceState);
    }

    @Override
    public View U(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.U(inflater, container, savedInstanceState);

        View content = inflater.inflate(R.layout.ui_dialog_search_engine_selector, container, false);

        return content;
    }

    @Override
    public void g0(View view, Bundle savedInstanceState) {
        super.g0(view, savedInstanceState);

        // Tapping the root view closes the dialog.
        view.setOnClickListener(v -> {
            onDestroyView2();
        });

        SearchPresenter searchPresenter = new SearchPresenter(view);
        presenter = searchPresenter;
        SearchEngineSelectorAdapter.OnEngineSelectedListener listener = this::onEngineSelected;
        ((SearchEngineSelectorView) searchPresenter.view).onEngineSelectedListener = listener;
        ((SearchPresenter) presenter).loadEngines();
    }

    @Override
    public boolean onDestroyView2() {
        // Detaches the adapter and ends both subscriptions before closing, so no results arrive
        // after the view is gone.
        SearchPresenter searchPresenter = (SearchPresenter) presenter;
        ((SearchEngineSelectorView) searchPresenter.view).engineList.setAdapter(null);
        searchPresenter.enginesSubscription.unsubscribe();
        searchPresenter.selectionSubscription.unsubscribe();
        return super.onDestroyView2();
    }
    /**
     * The head view is refreshed and the last query re-sent so suggestions follow the new engine
     * before the dialog closes.
     */
    public void onEngineSelected(SearchEngineItem engine) {
        HeadPresenter presenter = (HeadPresenter) ((BrowserScreen)this.tabManager.getScreen()).headPresenter;
        presenter.headView.refresh();
        presenter.urlListener.onUrlChanged(presenter.lastQuery);
        onDestroyView2();
    }
}
