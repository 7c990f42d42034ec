/*
 * Shows a searchable city list: typing in the query field is debounced and passed to a
 * CityPresenter, whose results come back through showCities as rows of the CitiesAdapter selection
 * section. The presenter is created in onCreate, and this fragment reaches into its concrete
 * fields (its view reference and its subscriptions), so it must be a CityPresenter. onStart issues
 * an empty-query search and onStop clears the presenter's subscriptions. selectCity and
 * clearSelection keep the auto-determine row and the city rows apart: selecting a city unchecks
 * the auto-determine row, and clearing the city selection checks it.
 */
package ru.velralin.browser.ui.city.view;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import base.common.core.util.ResourceStrings;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.shared.common.items.ChangeListener;
import app.shared.common.items.Item;
import app.shared.common.items.SelectionState;
import app.city.presenter.CityPresenterContract;
import app.city.presenter.CityPresenter;
import app.city.presenter.model.CitySelection;
import app.cities.CitiesView;
import app.cities.QueryTextSelector;
import app.cities.list.CitiesAdapter;
import app.cities.list.CityItem;
import app.cities.list.SelectionSection;
import app.cities.list.AutoDetermineItem;

import app.rxbinding.textview.TextViewAfterTextChangeOnSubscribe;

import ru.velralin.browser.R;
import ru.velralin.browser.ui.BaseSearchFragment;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CitiesFragment extends BaseSearchFragment implements CitiesView {
    public static final String TAG = CitiesFragment.class.getSimpleName();

    public ImageButton clearButton;
    public EditText queryField;
    public RecyclerView recycler;
    public CitiesAdapter adapter;
    public CityPresenterContract presenter;

    /**
     * Looks the fragment up by its simple class name, the same tag as TAG; returns null when no
     * fragment with that tag is in the manager.
     */
    public static CitiesFragment find(FragmentManager fm) {
        return (CitiesFragment) fm.findFragmentByTag(TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here rather than in onCreateView so the presenter outlives view recreation;
        // onCreateView and onStart cast it to CityPresenter and reach into its fields.
        presenter = new CityPresenter(this);
    }

    @Override
    public void onEmpty() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_cities_fragment, container, false);

        clearButton = (ImageButton) view.findViewById(R.id.ui_cities_fragment_clear);
        recycler = (RecyclerView) view.findViewById(R.id.ui_cities_fragment_recycler);
        queryField = (EditText) view.findViewById(R.id.ui_cities_fragment_query);

        // The clear button goes through the presenter's view reference rather than calling
        // clearQuery directly; emptying the field then fires the text stream built below.
        clearButton.setOnClickListener(v -> ((CityPresenter) presenter).view.clearQuery());

        EditText editText = queryField;
        ResourceStrings.checkNotNull((Object) editText, "view == null");

        // Each after-text-change event is mapped to the field's Editable. The clear button is
        // toggled here, before the debounce, so it appears or hides on every keystroke while the
        // search itself waits.
        Observable textChanges = Observable.create(new TextViewAfterTextChangeOnSubscribe(editText)).map(QueryTextSelector.INSTANCE).doOnNext((Action1<Editable>) text -> {
            if (TextUtils.isEmpty(text)) {
                ((CityPresenter) presenter).view.hideClear();
            } else {
                ((CityPresenter) presenter).view.showClear();
            }
        });
        TimeUnit unit = TimeUnit.MILLISECONDS;
        Scheduler scheduler = Schedulers.computation();
        // A value is emitted only after 500 ms with no further change, on the computation
        // scheduler, so search is called off the main thread. Typing three letters 100 ms apart
        // yields one search with all three letters, 500 ms after the last one.
        Observable debounced = textChanges.debounce(500L, unit, scheduler);
        debounced.subscribe((Action1<Editable>) text -> {
            CityPresenterContract citiesPresenter = presenter;
            // The Editable is read when the debounce fires, so the query is the field's text at
            // that moment.
            String query = text.toString();
            ((CityPresenter) citiesPresenter).search(query);
        });

        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new CitiesAdapter(presenter);
        recycler.setAdapter(adapter);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        CityPresenter citiesPresenter = (CityPresenter) presenter;
        // An empty-query search is requested at once rather than after the 500 ms debounce, and
        // the clear button is hidden to match the empty query.
        citiesPresenter.search("");
        citiesPresenter.view.hideClear();
    }

    @Override
    public void onStop() {
        // Drops the presenter's subscriptions when the fragment stops; onStart issues a fresh
        // search on the next start.
        super.onStop();

        ((CityPresenter) presenter).subscriptions.clear();
    }

    @Override
    public void clearQuery() {
        // Focus is cleared and the keyboard hidden before the text is emptied; the empty text then
        // hides the clear button through the text stream.
        queryField.clearFocus();
        ResourceStrings.hideKeyboard(queryField);
        queryField.setText("");
    }

    @Override
    public void showClear() {
        clearButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideClear() {
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        clearButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showCities(List<CitySelection> cities) {
        CitiesAdapter adapter = this.adapter;
        ArrayList items = new ArrayList<>();
        for (CitySelection city : cities) {
            Item item = new CityItem(city);
            // Each row's click goes to adapter.onCityClick with the city that row was built from.
            item.clickListener = view -> adapter.onCityClick(city, view);
            items.add(item);
        }
        // The new list replaces the section's rows on every call.
        adapter.selectionSection.submitList(items);
    }

    @Override
    public void selectCity(CitySelection city) {
        CitiesAdapter adapter = this.adapter;
        // The auto-determine row is unchecked and redrawn at position 0 with the "selection"
        // payload; this happens even when no matching city row is found below.
        SelectionState selectionState = adapter.selectionState;
        ((AutoDetermineItem) selectionState).checked = false;
        ChangeListener listener = selectionState.listener;
        if (listener != null) {
            listener.onItemChanged(selectionState, 0, "selection");
        }
        SelectionSection cityList = (SelectionSection) adapter.selectionSection;
        CityItem found = null;
        // look up the row that shows this city
        CityItem probe = new CityItem(city);
        for (SelectionState entry : cityList.items) {
            // Matching relies on CityItem equality with a fresh item built from the same city;
            // with no match the city rows keep their current selection.
            if (entry.equals(probe)) {
                found = (CityItem) entry;
                break;
            }
        }
        if (found != null) {
            // The previous selection is cleared first so it does not stay marked alongside the new
            // row.
            cityList.clearSelection();
            cityList.selectedItem = found;
            found.selected = true;
            cityList.notifyItemChanged(cityList.getPosition(found), "selection");
        }
    }

    @Override
    public void clearSelection() {
        // Reverse of selectCity: the city rows lose their selection and the auto-determine row is
        // checked and redrawn.
        CitiesAdapter adapter = this.adapter;
        ((SelectionSection) adapter.selectionSection).clearSelection();
        SelectionState selectionState = adapter.selectionState;
        ((AutoDetermineItem) selectionState).checked = true;
        ChangeListener listener = selectionState.listener;
        if (listener != null) {
            listener.onItemChanged(selectionState, 0, "selection");
        }
    }
}
