package ru.velralin.browser.ui.mainpage2.homescreen.model;

import android.location.Location;

import java.util.List;

import l.g_2;

import ru.velralin.browser.ui.bookmarks.Favourite;
import ru.velralin.browser.ui.mainpage2.homescreen.model.category.CategoryDTO;
import ru.velralin.browser.ui.mainpage2.homescreen.model.currency.CurrencyDTO;
import ru.velralin.browser.ui.mainpage2.homescreen.model.news.NewsDTO;
import ru.velralin.browser.ui.mainpage2.homescreen.model.weather.WeatherDTO;

/**
 * Data source for the home screen. Every g_2-returning call hands back a stream; the rest read or
 * write stored main-page preferences.
 */
public interface HomeModel {

    g_2<CategoryDTO> getCategories();

    g_2<CurrencyDTO> getCurrencyData();

    g_2<List<Favourite>> getFavourites();

    g_2<NewsDTO> getNews(String category);

    String getSelectedCategory();

    g_2<WeatherDTO> getWeatherData(Location location);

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
