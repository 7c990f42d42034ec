/*
 * Supplies the home screen with data from two sources: a Retrofit HTTP API for categories,
 * currency, news and weather, and the local OrmLite database for favourites. It also keeps the
 * selected category and a show-categories flag in SharedPreferences. The constructor must finish
 * first, because it fills the context and preferences fields from the app's Dagger component and
 * builds the one API proxy that every network method shares. Each returned stream does its work on
 * the io scheduler and delivers results on the Android main thread.
 */
package ru.velralin.browser.ui.mainpage2.homescreen.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.stmt.QueryBuilder;

import app.util.BrowserUtils;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import app.di.DaggerAppComponent;
import app.di.UserSettings;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import ru.velralin.browser.R;
import ru.velralin.browser.app.KMApplication;
import ru.velralin.browser.db.DatabaseHelper;
import ru.velralin.browser.ui.bookmarks.Favourite;
import ru.velralin.browser.ui.mainpage2.MainPageApiInterface;
import ru.velralin.browser.ui.mainpage2.homescreen.model.category.CategoryDTO;
import ru.velralin.browser.ui.mainpage2.homescreen.model.currency.CurrencyDTO;
import ru.velralin.browser.ui.mainpage2.homescreen.model.news.NewsDTO;
import ru.velralin.browser.ui.mainpage2.homescreen.model.weather.WeatherDTO;

import rx.schedulers.Schedulers;

public class HomeModelImpl implements HomeModel {

    /**
     * Set during construction through HomeModelImpl_MembersInjector; also used for the cache
     * directory, the interceptor, resources and the database helper.
     */
    public Context context;

    /**
     * Holds the keys category_id and show_cat; set during construction from the component's
     * preferencesProvider.
     */
    public SharedPreferences mainPagePreferences;

    /**
     * Read only by shouldAskLocationPermissions; assigned last in the constructor from its
     * argument.
     */
    public UserSettings userSettings;

    /**
     * Built once in the constructor; every network stream in this class starts from one of its
     * calls.
     */
    public MainPageApiInterface mainPageApiInterface;

    public HomeModelImpl(UserSettings userSettings) {
        // The cast requires the application's component to be a DaggerAppComponent, otherwise a
        // ClassCastException is thrown here; the two fields are injected before the next step
        // reads them.
        DaggerAppComponent component = (DaggerAppComponent) KMApplication.appComponent;
        HomeModelImpl_MembersInjector.injectContext(this, component.contextProvider.get());
        HomeModelImpl_MembersInjector.injectMainPagePreferences(this, component.preferencesProvider.get());

        // Copied to a local so the interceptor lambda captures an effectively final value instead
        // of the field.
        Context context = this.context;

        // HTTP client with a 5 MB response cache in the app cache directory
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // 5 * 1024 * 1024 = 5,242,880 bytes.
        builder.cache(new Cache(context.getCacheDir(), 5 * 1024 * 1024));
        // Every request goes through BrowserUtils.intercept, which is also given the context.
        builder.addInterceptor(chain -> BrowserUtils.intercept(context, chain));
        OkHttpClient okHttpClient = builder.build();

        // Gson turns JSON bodies into the DTO classes, and the RxJava adapter lets the interface
        // methods return the Observables that the methods below schedule.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://mobileapi.example")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(okHttpClient)
                .build();

        this.mainPageApiInterface = retrofit.create(MainPageApiInterface.class);

        this.userSettings = userSettings;
    }

    /**
     * Returns at most limit favourites whose user column equals 0, ordered by the order column
     * descending (the false argument). On SQLException the stack trace is printed and an empty
     * list is returned, so the error never reaches the stream.
     */
    private List<Favourite> getFavouritesFromDb(int limit) {

        List<Favourite> favourites;

        try {

            DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);

            QueryBuilder<Favourite, ?> queryBuilder = databaseHelper.getDao(Favourite.class).queryBuilder();

            favourites = queryBuilder.limit((long) limit)
                    .orderBy("order", false)
                    .where()
                    .eq("user", 0)
                    .query();

        } catch (SQLException e) {

            e.printStackTrace();

            favourites = new ArrayList<>();
        }

        return favourites;
    }

    /**
     * Wraps the database result in Observable.just so getFavourites can defer it with Observable.defer.
     */
    public Observable loadFavourites(int limit) {
        List<Favourite> favourites = getFavouritesFromDb(limit);
        return Observable.just(favourites);
    }

    @Override
    public Observable<CategoryDTO> getCategories() {
        // subscribeOn moves the request to the io scheduler, and observeOn delivers both results
        // and errors on the main thread. The same pair is used by every stream in this class.
        return mainPageApiInterface.getCategories()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<CurrencyDTO> getCurrencyData() {
        return mainPageApiInterface.getCurrencyData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<Favourite>> getFavourites() {
        // The limit is read from resources on the calling thread at call time; only the database
        // query is deferred.
        int limit = context.getResources().getInteger(R.integer.main_page_favourite_count);
        // Observable.defer defers the query until subscription, so it runs on the io scheduler and not on the
        // calling thread.
        return Observable.defer(() -> loadFavourites(limit))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<NewsDTO> getNews(String categoryId) {
        // The id is passed through unchanged, for example the value returned by
        // getSelectedCategory.
        return mainPageApiInterface.getNews(categoryId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public String getSelectedCategory() {
        // Returns null until saveSelectedCategory has stored a value.
        return mainPagePreferences.getString("category_id", null);
    }

    @Override
    public Observable<WeatherDTO> getWeatherData(Location location) {
        // A null location selects the parameterless weather request; otherwise latitude and then
        // longitude are sent.
        return (location != null
                ? mainPageApiInterface.getWeatherData(location.getLatitude(), location.getLongitude())
                : mainPageApiInterface.getWeatherData())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void saveSelectedCategory(String selectedCategory) {
        // apply updates the in-memory preferences at once and writes to disk asynchronously, so
        // getSelectedCategory sees the new value immediately.
        mainPagePreferences.edit().putString("category_id", selectedCategory).apply();

    }

    @Override
    public void setShowCategories(boolean show) {
        mainPagePreferences.edit().putBoolean("show_cat", show).apply();
    }

    @Override
    public boolean shouldAskLocationPermissions() {
        // True when wizardVersion is 2 or higher: for example, 1 gives false and 2 gives true.
        return !(userSettings.wizardVersion < 2);
    }

    @Override
    public boolean shouldShowCategories() {
        // Defaults to true when setShowCategories has never been called.
        return mainPagePreferences.getBoolean("show_cat", true);
    }

}
