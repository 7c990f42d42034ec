/*
 * Drives the city picker screen: it loads city lists, restores the saved choice and saves a new
 * one, pushing results to the view. Each operation builds an RxJava chain that does repository
 * work on the io scheduler and delivers results on the main thread. Every subscription goes into
 * one CompositeSubscription. A finished search calls checkAutoDetect, which either selects
 * auto-detect in the view or falls through to restoreCity, so the selection is applied after the
 * list is set. The view is cast to CitiesFragment and the repository to CityRepositoryImpl at each
 * use.
 */
package app.city.presenter;

import android.text.TextUtils;

import java.util.List;

import app.di.DaggerAppComponent;
import app.city.data.CityRepository;
import app.city.data.CityRepositoryImpl;
import app.cities.CitiesFragment;
import app.cities.CitiesView;
import app.city.presenter.mapper.CityItemMapper;
import app.city.presenter.model.CitySelection;
import app.city.data.model.CityInfo;
import app.subjects.TitleSubject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import ru.velralin.browser.app.KMApplication;

public class CityPresenter implements CityPresenterContract {

    /**
     * Accumulates each started chain's subscription so all of them can be unsubscribed as a group.
     */
    public CompositeSubscription subscriptions = new CompositeSubscription();

    public CitiesView view;

    public CityRepository repository;

    public TitleSubject cityChanges;

    public CityPresenter(final CitiesView view) {
        this.view = view;
        repository = new CityRepositoryImpl();
        DaggerAppComponent component = (DaggerAppComponent) KMApplication.appComponent;
        cityChanges = component.titleSubjectProvider.get();
    }

    public final void restoreCity() {
        CityRepositoryImpl repositoryImpl = (CityRepositoryImpl) repository;
        // A null from readSavedCity is filtered out before mapping, so nothing is selected in
        // auto-detect mode or when no city was saved.
        Subscription call = Observable.fromCallable(() -> repositoryImpl.readSavedCity())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(city -> city != null)
                .map(new CityItemMapper())
                .subscribe(city -> ((CitiesFragment) view).selectCity((CitySelection) city));
        subscriptions.add(call);
    }

    public final void checkAutoDetect() {
        CityRepositoryImpl repositoryImpl = (CityRepositoryImpl) repository;
        Subscription call = Observable.fromCallable(() -> repositoryImpl.isAutoDetect())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(autoDetect -> {
                    // Unboxing is safe because isAutoDetermine returns a primitive, so the value
                    // is never null.
                    if (autoDetect) {
                        ((CitiesFragment) view).selectAutoDetect();
                    } else {
                        restoreCity();
                    }
                });
        subscriptions.add(call);
    }

    public void onError(Throwable throwable) {
        // search errors are ignored
    }

    public final void searchCities(String citySearch) {
        CityRepositoryImpl repositoryImpl = (CityRepositoryImpl) repository;
        Observable observable;
        // A null or empty query shows the bundled default cities instead of calling the API.
        if (TextUtils.isEmpty(citySearch)) {
            observable = Observable.fromCallable(() -> repositoryImpl.loadDefaultCities());
        } else {
            observable = repositoryImpl.cityApi.getCitySuggest(citySearch);
        }
        // saved city first, then the found cities, without duplicates
        Subscription call = Observable.concat(
                Observable.fromCallable(() -> repositoryImpl.getSavedCity()),
                observable.flatMap((Func1<List, Observable>) Observable::from))
                .filter((Func1<CityInfo, Boolean>) CityRepositoryImpl::isPresent)
                .distinct()
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap((Func1<List, Observable>) Observable::from)
                .map(new CityItemMapper())
                .toList()
                .subscribe(list -> {
                    // toList emits an empty list rather than null when nothing matched; either way
                    // checkAutoDetect then reapplies the selection.
                    if (list != null) {
                        ((CitiesFragment) view).setCities((List) list);
                        checkAutoDetect();
                    }
                }, throwable -> onError((Throwable) throwable));
        subscriptions.add(call);
    }

    /**
     * aBoolean is always true here, because ToBooleanFilter lets only successful commits through.
     */
    public void onCitySaved(CitySelection city, Boolean aBoolean) {
        ((CitiesFragment) view).selectCity(city);
        // An empty string pushed onto the shared title subject announces the change of city.
        cityChanges.titles.onNext("");
    }

    public void onSaveDone(Boolean saved) {
        ((CitiesFragment) view).selectAutoDetect();
        cityChanges.titles.onNext("");
    }

    public void search(String citySearch) {
        searchCities(citySearch);
    }

    public void saveCity(final CitySelection city) {
        ((CitiesFragment) view).clearQuery();
        CityInfo cityInfo = new CityInfo();
        cityInfo.city = city.city;
        cityInfo.country = city.country;
        cityInfo.area = city.area;
        cityInfo.latitude = city.latitude;
        cityInfo.longitude = city.longitude;

        CityRepositoryImpl repositoryImpl = (CityRepositoryImpl) repository;
        // A failed commit is filtered out, so the view keeps its old selection and no title update
        // is sent.
        Subscription call = Observable.fromCallable(() -> repositoryImpl.saveCity(cityInfo))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(ToBooleanFilter.INSTANCE)
                .subscribe(saved -> onCitySaved(city, (Boolean) saved));
        subscriptions.add(call);
    }
}
