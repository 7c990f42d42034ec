/*
 * Shows a searchable city list where the user picks either automatic detection or one city.
 * onCreate creates the presenter. onCreateView turns the query field into a debounced search
 * stream and installs a CitiesAdapter that holds the auto-detect row followed by a section of city
 * rows. setCities fills that section, and selectCity and selectAutoDetect move the check mark
 * between rows. onResume starts an empty search and hides the clear button, and onPause clears the
 * presenter's subscriptions.
 */
package app.cities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.list.AbstractItem;
import app.media.list.DelegateItem;
import app.media.list.ItemListener;
import app.browser.ui.BrowserFragment;
import app.city.presenter.CityPresenter;
import app.city.presenter.CityPresenterContract;
import app.city.presenter.model.CitySelection;
import app.cities.list.AutoDetermineItem;
import app.cities.list.CitiesAdapter;
import app.cities.list.CityItem;
import app.cities.list.SelectionSection;

import androidx.fragment.app.FragmentManager;

import app.rxbinding.textview.TextViewAfterTextChangeEvent;
import app.rxbinding.textview.TextViewAfterTextChangeOnSubscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;

import app.util.BrowserUtils;

import ru.velralin.browser.R;

import rx.schedulers.Schedulers;

public class CitiesFragment extends BrowserFragment implements CitiesView {
    /**
     * Tag that find looks up in the fragment manager.
     */
    public static final String                TAG = CitiesFragment.class.getSimpleName();
    public              CityPresenterContract presenter;
    public              CitiesAdapter         adapter;
    public              ImageButton           clearButton;
    public              RecyclerView          recyclerView;
    public              EditText              queryField;

    /**
     * Returns null when no fragment is registered under TAG; the cast throws if a fragment of
     * another type uses the same tag.
     */
    public static CitiesFragment find(FragmentManager host) {
        return (CitiesFragment) host.findFragmentByTag(TAG);
    }

    /**
     * Focus is cleared and the keyboard hidden before the text is emptied. Setting the text to an
     * empty string also runs through the query stream built in onCreateView, which hides the clear
     * button and, after the debounce, searches for the empty query.
     */
    public void clearQuery() {
        queryField.clearFocus();
        BrowserUtils.hideKeyboardFromEditText(queryField);
        queryField.setText("");
    }

    /**
     * Wired to the clear button in onCreateView; it reaches clearQuery through the presenter's
     * view field instead of calling it on this.
     */
    public void onClearClicked(View view) {
        ((CitiesFragment) ((CityPresenter) presenter).view).clearQuery();
    }

    /**
     * Runs for every emitted query text, before the debounce, so the button follows each
     * keystroke. INVISIBLE keeps the button's layout space, so the field does not shift when the
     * button appears.
     */
    public void updateClearVisibility(Editable editable) {
        if (TextUtils.isEmpty(editable)) {
            ((CitiesFragment) ((CityPresenter) presenter).view).clearButton.setVisibility(View.INVISIBLE);
        } else {
            ((CitiesFragment) ((CityPresenter) presenter).view).clearButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Moves the choice to automatic detection. The checked city in the section is unchecked first,
     * then the auto-detect flag is set and position 0 is notified with the "selection" payload, so
     * only the check icon is rebound.
     */
    public void selectAutoDetect() {
        CitiesAdapter adapter = this.adapter;
        ((SelectionSection) adapter.selectionSection).clearSelection();
        DelegateItem autoDetermineItem = adapter.autoDetermineItem;
        ((AutoDetermineItem) autoDetermineItem).checked = true;
        ItemListener listener = autoDetermineItem.listener;
        // With no listener the flag is still set and appears on the next full bind.
        if (listener != null) {
            listener.onItemChanged(autoDetermineItem, 0, "selection");
        }
    }

    /**
     * Unchecks auto-detect first, whether or not the city is found below.
     */
    public void selectCity(CitySelection cityName) {
        CitiesAdapter adapter = this.adapter;
        DelegateItem autoDetermineItem = adapter.autoDetermineItem;
        ((AutoDetermineItem) autoDetermineItem).checked = false;
        ItemListener listener = autoDetermineItem.listener;
        if (listener != null) {
            listener.onItemChanged(autoDetermineItem, 0, "selection");
        }
        SelectionSection section = (SelectionSection) adapter.selectionSection;
        CityItem found = null;
        // The probe exists only for comparison: CityItem.equals compares the wrapped
        // CitySelection, so any row for the same city matches, and the first match wins.
        CityItem probe = new CityItem(cityName);
        for (DelegateItem item : section.items) {
            if (item.equals(probe)) {
                found = (CityItem) item;
                break;
            }
        }
        // If the city is not in the current list, no row is marked and auto-detect stays
        // unchecked.
        if (found != null) {
            // clearSelection must run before selected is replaced, because it notifies the old row
            // through that field; otherwise the old check icon would stay visible.
            section.clearSelection();
            section.selected = found;
            found.selected = true;
            section.notifyItemChanged(section.indexOf(found), "selection");
        }
    }

    /**
     * Replaces the section with one CityItem per entry, in input order; an empty list leaves the
     * section empty.
     */
    public void setCities(List<CitySelection> cityNames) {
        CitiesAdapter adapter = this.adapter;
        List<DelegateItem> items = new ArrayList<>();
        for (CitySelection cityName : cityNames) {
            AbstractItem item = new CityItem(cityName);
            // Each lambda captures its own cityName, so a click reports the city of that row to
            // adapter.onCityClicked.
            item.clickListener = view -> adapter.onCityClicked(cityName, view);
            items.add(item);
        }
        adapter.selectionSection.submitList(items);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created here, before the view is built, because the adapter in
        // onCreateView needs it.
        presenter = new CityPresenter(this);
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.ui_cities_fragment, container, false);
        clearButton = view.findViewById(R.id.ui_cities_fragment_clear);
        recyclerView = view.findViewById(R.id.ui_cities_fragment_recycler);
        queryField = view.findViewById(R.id.ui_cities_fragment_query);
        clearButton.setOnClickListener(this::onClearClicked);
        BrowserUtils.checkNotNull(queryField, "view == null");
        // Emits the field's Editable after each text change, and doOnNext updates the clear button
        // before the debounce below.
        Observable queryChanges = Observable.create((Observable.OnSubscribe<TextViewAfterTextChangeEvent>) new TextViewAfterTextChangeOnSubscribe(queryField))
            .map(QueryTextSelector.INSTANCE).doOnNext(this::updateClearVisibility);
        // Limits how often query changes reach the search, timed on the computation scheduler.
        // Only the rate-limited stream triggers a search, so fast typing does not start a search
        // on every keystroke.
        queryChanges.debounce(500L, TimeUnit.MILLISECONDS, Schedulers.computation())
            .subscribe(query -> ((CityPresenter) presenter).search(query.toString()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter takes the presenter from onCreate. setCities, selectCity and
        // selectAutoDetect read this field, so they can only run after onCreateView.
        adapter = new CitiesAdapter(presenter);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        CityPresenter cityPresenter = (CityPresenter) presenter;
        // Each resume restarts from an empty query and hides the clear button, whatever text is
        // still in the field.
        cityPresenter.searchCities("");
        ((CitiesFragment) cityPresenter.view).clearButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPause() {
        // Clears the presenter's subscriptions, which include the auto-detect request that
        // CitiesAdapter stores there, so that work cannot report back while the fragment is
        // paused.
        super.onPause();
        ((CityPresenter) presenter).subscriptions.clear();
    }
}
