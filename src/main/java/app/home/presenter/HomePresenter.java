/*
 * Drives the home screen. It loads categories, news, weather, favourites and currencies as RxJava
 * observables from HomeModel and LocationModel, and pushes the results into the adapter of the
 * host, which every method casts to MainPageHomeFragment. Every subscription goes into the shared
 * CompositeSubscription. The category, favourite, currency and location loaders replay and
 * auto-connect their observable, so the caller's subscribers share the internal subscriber's
 * upstream work and still receive the result. Categories chain into news through
 * onCategoriesLoaded, location chains into weather, and HTTP failures swap content items for an
 * error item.
 */
package app.home.presenter;

import android.Manifest;
import android.location.Location;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import app.util.BrowserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.analytics.Analytics;
import app.analytics.AnalyticsEvent;
import app.di.DaggerAppComponent;
import app.di.DeviceType;
import app.di.UserSettings;
import app.mainpage.homescreen.mapper.CategoryMapper;
import app.mainpage.homescreen.mapper.CurrencyMapper;
import app.mainpage.homescreen.mapper.NewsMapper;
import app.mainpage.homescreen.mapper.WeatherMapper;
import app.mainpage.homescreen.view.MainPageHomeFragment;
import app.mainpage.homescreen.view.MainPageView;
import app.mainpage.homescreen.adapter.CategoryAdapter;
import app.mainpage.homescreen.adapter.CategoryItem;
import app.mainpage.homescreen.adapter.CategoryListItem;
import app.mainpage.homescreen.adapter.CurrencyItem;
import app.mainpage.homescreen.adapter.FavouriteItem;
import app.mainpage.homescreen.adapter.MainPageAdapter;
import app.mainpage.homescreen.adapter.NewsItemDelegate;
import app.mainpage.homescreen.adapter.WeatherItemDelegate;
import app.media.list.AbstractItem;
import app.media.list.ItemListener;
import app.subjects.DismissSubject;
import app.subjects.BookmarkEventSubject;
import app.subjects.FavouriteSubject;
import app.subjects.PairSubject;
import app.subjects.TitleSubject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action0;
import rx.subscriptions.CompositeSubscription;

import retrofit2.adapter.rxjava.HttpException;

import ru.velralin.browser.app.KMApplication;
import ru.velralin.browser.ui.bookmarks.Favourite;
import ru.velralin.browser.ui.mainpage2.homescreen.model.HomeModel;
import ru.velralin.browser.ui.mainpage2.homescreen.model.HomeModelImpl;
import ru.velralin.browser.ui.mainpage2.homescreen.model.LocationModel;
import ru.velralin.browser.ui.mainpage2.homescreen.model.LocationModelImpl;
import ru.velralin.browser.ui.mainpage2.homescreen.model.news.NewsDTO;
import ru.velralin.browser.ui.mainpage2.homescreen.presenter.vo.CategoryData;
import ru.velralin.browser.ui.mainpage2.homescreen.presenter.vo.CurrencyData;
import ru.velralin.browser.ui.mainpage2.homescreen.presenter.vo.FavouriteData;
import ru.velralin.browser.ui.mainpage2.homescreen.presenter.vo.INewsData;
import ru.velralin.browser.ui.mainpage2.homescreen.presenter.vo.NewsData;
import ru.velralin.browser.ui.mainpage2.homescreen.presenter.vo.Weather;

public class HomePresenter implements HomeContract {
    public PairSubject urlOpener;

    public TitleSubject cityChanges;

    public DismissSubject favouritesReload;

    public FavouriteSubject favouriteChanges;

    public LocationModel locationModel;

    public HomeModel homeModel;

    public MainPageView host;

    public CompositeSubscription subscriptions = new CompositeSubscription();

    private Subscription newsSubscription;

    /**
     * Takes the shared subjects from the application-wide Dagger component held by KMApplication,
     * then builds both models locally, the home model from userSettings.
     */
    public HomePresenter(MainPageView host, UserSettings userSettings) {
        DaggerAppComponent component = (DaggerAppComponent) KMApplication.appComponent;
        this.urlOpener = component.pairSubjectProvider.get();
        BookmarkEventSubject eventSubject = component.bookmarkEventSubjectProvider.get();
        this.cityChanges = component.titleSubjectProvider.get();
        this.favouritesReload = component.dismissSubjectProvider.get();
        this.favouriteChanges = component.favouriteSubjectProvider.get();
        this.host = host;
        this.homeModel = new HomeModelImpl(userSettings);
        this.locationModel = new LocationModelImpl();
    }

    /**
     * Copies title, url and id from a bookmark into the view-layer value used by showFavourites.
     */
    public static FavouriteData toFavouriteData(Favourite fav) {
        return new FavouriteData(fav.title, fav.url, fav.id);
    }

    /**
     * The error item is cleared even when data is null; only non-null weather is stored and
     * announced, at position 0 of the delegate, and only if a listener is attached.
     */
    public void showWeather(Weather data) {
        ((MainPageHomeFragment) host).replaceErrorWithContent();
        if (data != null) {
            WeatherItemDelegate weatherDelegate = ((MainPageHomeFragment) host).adapter.weatherDelegate;
            weatherDelegate.weather = data;
            ItemListener listener = weatherDelegate.listener;
            if (listener != null) {
                listener.onItemUpdated(weatherDelegate, 0);
            }
        }
    }

    /**
     * Runs as doOnSubscribe for news requests; the index check keeps repeated requests from adding
     * a second loading item, and nothing is added while news items are already shown.
     */
    public void reloadIfEmpty() {
        MainPageAdapter adapter = ((MainPageHomeFragment) host).adapter;
        if (adapter.bookmarkDelegate.getItemCount() == 0 && adapter.indexOf(adapter.loadingDelegate) == -1) {
            adapter.addItem(adapter.loadingDelegate);
        }
    }

    /**
     * Persists the choice so onCategoriesLoaded restores list mode after the next category load.
     */
    public void showCategories() {
        homeModel.setShowCategories(true);
        ((MainPageHomeFragment) host).enableListMode();
    }

    public void hideCategories() {
        homeModel.setShowCategories(false);
        ((MainPageHomeFragment) host).disableListMode();
    }

    /**
     * The id is saved before news loads, so a later onCategoriesLoaded selects this category
     * again; analytics gets both id and name.
     */
    public void onCategorySelected(CategoryData categoryData) {
        homeModel.saveSelectedCategory(categoryData.getId());
        ((MainPageHomeFragment) host).selectCategory(categoryData);
        loadNews(categoryData.getId());
        String categoryId = categoryData.getId();
        String categoryName = categoryData.getName();
        HashMap<String, String> eventDataMap;
        eventDataMap = new HashMap<>();
        eventDataMap.put("category_id", categoryId);
        eventDataMap.put("category_name", categoryName);
        Analytics.logEventWithParams(AnalyticsEvent.START_PAGE_NEWS_CHANGE_CATEGORY, eventDataMap);
    }

    public final Observable<List<CategoryData>> loadCategories() {
        // replay().autoConnect() starts the request on the first subscription below and replays
        // its result to the caller's subscribers.
        Observable<List<CategoryData>> observable = homeModel.getCategories().flatMap(new CategoryMapper()).replay().autoConnect();

        final Subscription subscr = observable
                .subscribe(categories -> {
                            ((MainPageHomeFragment) host).replaceErrorWithContent();
                            // A null or empty list skips onCategoriesLoaded, which needs at least
                            // one category for its fallback selection.
                            if (categories != null && !categories.isEmpty()) {
                                onCategoriesLoaded(categories);
                            }
                        },
                        this::handleHttpError);
        subscriptions.add(subscr);
        return observable;
    }

    /**
     * Fills the category strip with one clickable item per category, then picks the saved category
     * id if there is one, else the first category, and loads its news. For example, a saved id of
     * "" counts as empty, so categoryList.get(0) is selected; the list must not be empty.
     */
    public final void onCategoriesLoaded(List<CategoryData> categoryList) {
        CategoryAdapter categoryAdapter = ((CategoryListItem) ((MainPageHomeFragment) host).adapter.categoryListDelegate).categoryAdapter;
        ArrayList items = new ArrayList<>();
        for (CategoryData category : categoryList) {
            AbstractItem item = new CategoryItem(category);
            item.clickListener = source -> categoryAdapter.onCategoryClick(category, source);
            items.add(item);
        }
        categoryAdapter.headerDelegate.submitList(items);

        // The restored selection carries only the id, since that is all the model stores.
        CategoryData selectedCategory = new CategoryData();
        if (!TextUtils.isEmpty(homeModel.getSelectedCategory())) {
            selectedCategory.setId(homeModel.getSelectedCategory());
        }
        else {
            selectedCategory = null;
        }
        if (selectedCategory != null) {
            ((MainPageHomeFragment) host).selectCategory(selectedCategory);
            loadNews(selectedCategory.getId());
        } else {
            ((MainPageHomeFragment) host).selectCategory(categoryList.get(0));
            loadNews(categoryList.get(0).getId());
        }

        // Restores the list mode persisted by showCategories or hideCategories.
        if (homeModel.shouldShowCategories()) {
            ((MainPageHomeFragment) host).enableListMode();
        } else {
            ((MainPageHomeFragment) host).disableListMode();
        }
    }

    /**
     * Only HttpException changes the layout; any other error leaves the screen as it is.
     */
    public final void handleHttpError(Throwable throwable) {
        if (throwable instanceof HttpException) {
            MainPageAdapter adapter = ((MainPageHomeFragment) host).adapter;
            // The index check makes the swap happen once: the error item goes on top, and the
            // weather and category items are removed. The currency item is removed only on
            // non-phone devices, the only ones where showCurrencies fills it.
            if (adapter.indexOf(adapter.errorDelegate) == -1) {
                adapter.insertItem(0, adapter.errorDelegate);
                adapter.removeItem(adapter.weatherDelegate);
                if (KMApplication.instance.screenType != DeviceType.PHONE) {
                    adapter.removeItem(adapter.currencyDelegate);
                }
                adapter.removeItem(adapter.categoryDelegate);
            }
        }
    }

    /**
     * Each call replaces the previous news request. Removing a subscription from a
     * CompositeSubscription also unsubscribes it, so a slower earlier category cannot overwrite
     * the newer list.
     */
    public final void loadNews(String category) {
        final Subscriber newsObserver;
        newsObserver = new Subscriber() {

            @Override
            public void onNext(Object o) {

                List newsDataList = (List) o;
                MainPageHomeFragment fragment = (MainPageHomeFragment) host;
                MainPageAdapter adapter = fragment.adapter;
                ArrayList items = new ArrayList<>();
                // Only NewsData entries become items; other INewsData kinds are dropped.
                for (INewsData data : (List<INewsData>) newsDataList) {
                    if (data instanceof NewsData) {
                        NewsData newsData = (NewsData) data;
                        NewsItemDelegate item = new NewsItemDelegate(newsData);
                        item.clickListener = source -> adapter.onNewsClick(newsData, item, source);
                        items.add(item);
                    }
                }
                adapter.bookmarkDelegate.submitList(items);
                // Pending fragment parameters are applied after the next layout pass, once the
                // submitted items have views.
                BrowserUtils.addGlobalLayoutListener(fragment.recyclerView, () -> fragment.applyPendingParams());
            }

            // Removes the loading item on success; empty results never reach onNext because of the
            // filter below, so existing news stays as it was.
            @Override
            public void onCompleted() {
                MainPageAdapter adapter = ((MainPageHomeFragment) host).adapter;
                if (adapter.indexOf(adapter.loadingDelegate) != -1) {
                    adapter.removeItem(adapter.loadingDelegate);
                }
                ((MainPageHomeFragment) host).replaceErrorWithContent();
            }

            // The loading item is also removed on failure, before the error is routed to the
            // shared HTTP handler.
            @Override
            public void onError(Throwable e) {
                MainPageAdapter adapter = ((MainPageHomeFragment) host).adapter;
                if (adapter.indexOf(adapter.loadingDelegate) != -1) {
                    adapter.removeItem(adapter.loadingDelegate);
                }
                HomePresenter.this.handleHttpError(e);
            }
        };
        Observable<NewsDTO> news = homeModel.getNews(category);
        // shows the loading item when the news request is subscribed
        Action0 onSubscribe = this::reloadIfEmpty;
        if (newsSubscription != null) {
            subscriptions.remove(newsSubscription);
        }
        final Subscription subscription = news.doOnSubscribe(onSubscribe)
                .map(new NewsMapper())
                .filter(list -> !list.isEmpty())
                .subscribe(newsObserver);
        newsSubscription = subscription;
        subscriptions.add(subscription);
    }

    /**
     * Each call adds a new subscription; earlier weather requests are not cancelled.
     */
    public final void loadWeather(Location location) {
        Subscription subscription = homeModel.getWeatherData(location)
                .map(new WeatherMapper())
                .subscribe(this::showWeather, this::handleHttpError);
        subscriptions.add(subscription);
    }

    public final Observable<List<FavouriteData>> loadFavourites() {
        // Flattens the favourites, maps each one, and collects them back into a single list, which
        // toList emits only after the source completes.
        Observable<List<FavouriteData>> observable = homeModel.getFavourites()
                .flatMap(Observable::from)
                .map(HomePresenter::toFavouriteData)
                .toList()
                .replay().autoConnect();
        Subscription subscription = observable.subscribe(this::showFavourites, this::handleHttpError);
        subscriptions.add(subscription);
        return observable;
    }

    public void showFavourites(List<FavouriteData> favouriteList) {
        MainPageAdapter adapter = ((MainPageHomeFragment) host).adapter;
        ArrayList items = new ArrayList<>();
        int size = favouriteList.size();
        for (int index = 0; index < size; index++) {
            FavouriteData data = (FavouriteData) favouriteList.get(index);
            AbstractItem item = new FavouriteItem(data);
            // Copies the loop index for the lambda, so each click reports that favourite's
            // position in the list.
            int position = index;
            item.clickListener = source -> adapter.onFavouriteClick(data, position, source);
            items.add(item);
        }
        adapter.staticHeaderDelegate.submitList(items);
    }

    public final Observable<List<CurrencyData>> loadCurrencies() {
        Observable<List<CurrencyData>> observable = homeModel.getCurrencyData()
                .map(new CurrencyMapper())
                .replay().autoConnect();

        Subscription subscription = observable
                .subscribe(this::showCurrencies, this::handleHttpError);
        subscriptions.add(subscription);
        return observable;
    }

    public void showCurrencies(List<CurrencyData> currencyList) {
        ((MainPageHomeFragment) host).replaceErrorWithContent();
        if (currencyList != null && !currencyList.isEmpty()) {
            MainPageAdapter adapter = ((MainPageHomeFragment) host).adapter;
            // Currency data is shown only on non-phone devices, matching handleHttpError.
            if (KMApplication.instance.screenType != DeviceType.PHONE) {
                CurrencyItem currencyDelegate = adapter.currencyDelegate;
                currencyDelegate.currencies = currencyList;
                ItemListener listener = currencyDelegate.listener;
                if (listener != null) {
                    listener.onItemUpdated(currencyDelegate, 0);
                }
            }
        }
    }

    public final Observable<Location> loadLocation() {
        // Success chains into loadWeather with the new location; any failure goes to
        // onLocationError.
        Observable<Location> observable = locationModel.getLocation().replay().autoConnect();
        final Subscription weatherSubscription = observable
                .subscribe(this::loadWeather, this::onLocationError);
        subscriptions.add(weatherSubscription);
        return observable;
    }

    public void onLocationError(Throwable throwable) {
        // Asks for fine and coarse location only when they are not yet granted and the model still
        // allows asking; the result arrives at the activity under request code 100.
        if (!locationModel.isLocationPermissionsGranted() && homeModel.shouldAskLocationPermissions()) {
            ActivityCompat.requestPermissions(((MainPageHomeFragment) host).getActivity(),
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    100);
        }
    }

    /**
     * The removed favourite is not inspected; the whole list is reloaded.
     */
    public void onFavouriteDeleted(Favourite removed) {
        loadFavourites();
    }

    /**
     * The city name is ignored; the location is fetched again, which also reloads weather.
     */
    public void onCityChanged(String city) {
        loadLocation();
    }

    public void onFavouritesChanged(Void aVoid) {
        loadFavourites();
    }

    /**
     * hideProgress, onDone and onFailed all just stop the refresh indicator, whatever the outcome.
     */
    public void hideProgress() {
        ((MainPageHomeFragment) host).hideRefreshing();
    }

    public void onDone(Void v) {
        ((MainPageHomeFragment) host).hideRefreshing();
    }

    public void onFailed(Throwable throwable) {
        ((MainPageHomeFragment) host).hideRefreshing();
    }
}
