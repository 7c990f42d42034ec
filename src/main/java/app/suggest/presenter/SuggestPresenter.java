/*
 * Connects the suggestion panel to the browser: it builds a SuggestViewImpl inside the given
 * container, pushes search results into that view's adapter, and turns a chosen entry or engine
 * suggestion into opening a url. Each selection handler opens the url first and then ends editing
 * of the address field through the head presenter. Results can also be forwarded to the
 * ResultsCallback given by the caller.
 */
package app.suggest.presenter;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import app.browser.ui.BrowserScreen;
import app.di.AppDependencies;
import app.suggest.view.SuggestAdapter;
import app.suggest.view.SuggestViewApi;
import app.suggest.view.SuggestViewImpl;
import app.ui.head.HeadPresenter;
import suggest.data.SuggestRepository;
import suggest.data.SuggestSource;
import suggest.data.model.SuggestEntry;
import suggest.data.model.SuggestResult;
import suggest.data.model.Suggestion;

import rx.subscriptions.CompositeSubscription;

public class SuggestPresenter implements SuggestPresenterApi {

  public SuggestViewApi view;
  public SuggestSource repository = new SuggestRepository();

  public AppDependencies router;
  public ResultsCallback listener;

  public CompositeSubscription subscriptions = new CompositeSubscription();

  public SuggestPresenter(ViewGroup suggestContainer, AppDependencies router, ResultsCallback listener) {
    this.router = router;
    this.listener = listener;

    view = new SuggestViewImpl(suggestContainer, this);
  }

  public void notifyResults(List<SuggestEntry> suggests) {
    listener.onResults(suggests);
  }

  public void showSuggests(SuggestResult result) {
    // The panel is hidden only when both lists are empty; otherwise it is made visible and the
    // adapter gets both lists, entries first.
    if (result.entries.isEmpty() && result.suggestions.isEmpty()) {
      ((SuggestViewImpl) view).hide();
    } else {
      ((SuggestViewImpl) view).root.setVisibility(View.VISIBLE);
      SuggestAdapter adapter = ((SuggestViewImpl) view).adapter;
      adapter.entries = result.entries;
      adapter.notifyDataSetChanged();
      adapter.engines = result.suggestions;
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * Replaces only the engine list, leaving the device entries as they are.
   */
  public void updateEngines(List<Suggestion> updates) {
    SuggestAdapter adapter = ((SuggestViewImpl) view).adapter;
    adapter.engines = updates;
    adapter.notifyDataSetChanged();
  }

  public void onDeviceSelected(SuggestEntry selected) {
    // Device entries open their page url.
    router.getPreferencesHolder().openUrl(selected.pageUrl, true);
    endEditing();
  }

  public void onEngineSelected(Suggestion selected) {
    // The engine suggestion's text itself is passed as the url to open.
    router.getPreferencesHolder().openUrl(selected.text, true);
    endEditing();
  }

  /**
   * A chosen suggestion ends the editing of the address field as submitting it does.
   */
  public void endEditing() {
    // The casts require the screen to be a BrowserScreen whose head is a HeadPresenter; otherwise
    // a ClassCastException is thrown.
    HeadPresenter head = (HeadPresenter) ((BrowserScreen) router.getPreferencesHolder().getScreen()).head;
    head.focusWebView();
    head.fireBackListener();
  }

  public interface ResultsCallback {
    void onResults(List<SuggestEntry> entries);
  }
}
