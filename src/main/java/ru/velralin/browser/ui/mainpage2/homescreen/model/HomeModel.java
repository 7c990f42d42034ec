package ru.velralin.browser.ui.mainpage2.homescreen.model;

import android.location.Location;

import java.util.List;

import rx.Observable;

import ru.velralin.browser.ui.bookmarks.Favourite;
import ru.velralin.browser.ui.mainpage2.homescreen.model.category.CategoryDTO;
import ru.velralin.browser.ui.mainpage2.homescreen.model.currency.CurrencyDTO;
import ru.velralin.browser.ui.mainpage2.homescreen.model.news.NewsDTO;
import ru.velralin.browser.ui.mainpage2.homescreen.model.weather.WeatherDTO;

/**
 * Data source for the home screen. Every Observable-returning call hands back a stream; the rest read or
 * write stored main-page preferences.
 */
public interface HomeModel {

    Observable<CategoryDTO> getCategories();

    Observable<CurrencyDTO> getCurrencyData();

    Observable<List<Favourite>> getFavourites();

    Observable<NewsDTO> getNews(String category);

    String getSelectedCategory();

    Observable<WeatherDTO> getWeatherData(Location location);

    void saveSelectedCategory(String selectedCategory);

    void setShowCategories(boolean show);

    /**
     * True once the user settings show wizard version 2 or later.
     */
    boolean shouldAskLocationPermissions();

    /**
     * Defaults to true while nothing has been stored.
     */
    boolean shouldShowCategories();
}
