/*
 * Inflates the suggestion panel into a parent group, wires a SuggestAdapter and a divider into its
 * RecyclerView, and leaves the panel hidden until results arrive. Clicks on entries and engine
 * chips are routed back to the presenter, which must be a SuggestPresenter for the casts in the
 * listeners to succeed.
 */
package app.suggest.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.suggest.presenter.SuggestPresenter;
import app.suggest.presenter.SuggestPresenterApi;

import ru.velralin.browser.R;

public class SuggestViewImpl implements SuggestViewApi {
  public Context context;
  public SuggestPresenterApi presenter;

  public View root;
  public SuggestAdapter adapter;

  public SuggestViewImpl(ViewGroup parent, SuggestPresenterApi presenter) {
    this.context = parent.getContext();
    this.presenter = presenter;

    LayoutInflater inflater = LayoutInflater.from(context);
    root = inflater.inflate(R.layout.ui_suggest_fragment, parent, false);
    // The root is added to the parent here because inflate was told not to attach it.
    parent.addView(root);

    adapter = new SuggestAdapter();
    adapter.itemListener = selected -> ((SuggestPresenter) this.presenter).onDeviceSelected(selected);
    adapter.engineListener = selected -> ((SuggestPresenter) this.presenter).onEngineSelected(selected);

    RecyclerView recyclerView = root.findViewById(R.id.ui_suggest_recyclerView);
    recyclerView.setLayoutManager(new LinearLayoutManager(context));
    recyclerView.setAdapter(adapter);
    Drawable decor = ContextCompat.getDrawable(context, R.drawable.bg_suggest_divider);
    recyclerView.addItemDecoration(new DividerDecoration(decor));

    // Starts hidden; SuggestPresenter.showSuggests makes it visible once there are results.
    hide();
  }

  public void hide() {
    root.setVisibility(View.GONE);
  }
}
