package ru.velralin.browser.ui.mainpage2;

import rx.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

import ru.velralin.browser.ui.mainpage2.homescreen.model.category.CategoryDTO;
import ru.velralin.browser.ui.mainpage2.homescreen.model.currency.CurrencyDTO;
import ru.velralin.browser.ui.mainpage2.homescreen.model.news.NewsDTO;
import ru.velralin.browser.ui.mainpage2.homescreen.model.weather.WeatherDTO;

/**
 * Retrofit endpoints for the main page. Each method returns Observable wrapping the response body; the
 * weather endpoint has two overloads, with and without coordinates.
 */
public interface MainPageApiInterface {
    @GET("json_news")
    Observable<NewsDTO> getNews(
            @Query("category") String category
    );

    @GET("json_categories")
    Observable<CategoryDTO> getCategories();

    @GET("json_weather")
    Observable<WeatherDTO> getWeatherData(
            @Query("extf_latitude") double latitude,
            @Query("extf_longitude") double longitude
    );

    /**
     * Same path as the coordinate overload but sends no extf_ query parameters.
     */
    @GET("json_weather")
    Observable<WeatherDTO> getWeatherData();

    @GET("json_currency")
    Observable<CurrencyDTO> getCurrencyData();
}
