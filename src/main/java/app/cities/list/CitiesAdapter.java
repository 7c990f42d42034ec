/*
 * Builds the top-level adapter for the city screen: the auto-detect row is added first, then a
 * SelectionSection holding the city rows. Clicking auto-detect clears the query and runs
 * repository.setAutoDetect on an IO thread, then reports the outcome to the presenter on the main
 * thread. Clicking a city passes it to the presenter's saveCity. View holders are chosen by layout
 * resource id.
 */
package app.cities.list;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.media.list.AbstractItem;
import app.media.list.DelegateItem;
import app.media.list.ItemAdapter;
import app.media.list.ItemAdapter2;
import app.city.data.CityRepositoryImpl;
import app.city.presenter.CityPresenter;
import app.city.presenter.CityPresenterContract;
import app.city.presenter.ToBooleanFunc;
import app.city.presenter.model.CitySelection;
import app.cities.CitiesFragment;

import app.ui.util.ViewUtils;

import java.util.Collections;

import ru.velralin.browser.R;

import rx.schedulers.Schedulers;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class CitiesAdapter extends ItemAdapter {
    public ItemAdapter2          selectionSection;
    public AbstractItem          autoDetermineItem;
    public CityPresenterContract presenter;

    public CitiesAdapter(CityPresenterContract presenter) {
        this.presenter = presenter;
        autoDetermineItem = new AutoDetermineItem();
        // The lambda captures the constructor's presenter argument and passes it to the static
        // handler.
        autoDetermineItem.clickListener = view -> {
            onAutoDetermineClicked(presenter, view);
        };
        selectionSection = new SelectionSection();
        // Insertion order sets the display order, and CitiesFragment relies on the auto-detect row
        // being at position 0 when it notifies that row.
        addItem(autoDetermineItem);
        addItem(selectionSection);
    }

    /**
     * Static, so it gets the presenter as a parameter instead of reading the field.
     */
    public static void onAutoDetermineClicked(CityPresenterContract presenter, View view) {
        CityPresenter cityPresenter = (CityPresenter) presenter;
        ((CitiesFragment) cityPresenter.view).clearQuery();
        // The query is cleared before the background request starts. A result reaches onSaveDone
        // only if ToBooleanFunc passes it, and any error goes to onError.
        CityRepositoryImpl repository = (CityRepositoryImpl) cityPresenter.repository;
        // Determines the city in the background and reports the result on the main thread.
        Subscription subscription = Observable.fromCallable(() -> repository.setAutoDetect())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .filter(ToBooleanFunc.INSTANCE)
            .subscribe(result -> cityPresenter.onSaveDone((Boolean) result),
                throwable -> cityPresenter.onError((Throwable) throwable));
        // Stored on the presenter so onPause can drop it when the fragment stops.
        cityPresenter.subscriptions.add(subscription);
    }

    public void onCityClicked(CitySelection cityName, View view) {
        ((CityPresenter) presenter).saveCity(cityName);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // An empty payload list sends each item to its else branch, which is a full bind.
        DelegateItem item = getItem(position);
        // Passing no payloads ends in a full bind, since the payload check goes to its else
        // branch.
        item.updateViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ViewUtils.inflateView(parent, viewType, parent, false);
        if (viewType != R.layout.item_city) {
            return new AutoDetermineItem.AutoDetermineHolder(view);
        }
        return new CityItem.CityItemHolder(view);
    }
}
