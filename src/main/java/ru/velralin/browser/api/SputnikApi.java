/*
 * Retrofit interface in which each method is a blocking GET whose answer is converted into the
 * named data class, and @Query arguments become URL query parameters. The two weather methods
 * share a path: one adds coordinates and the other leaves them out.
 */
package ru.velralin.browser.api;

import retrofit.http.GET;
import retrofit.http.Query;

import ru.velralin.browser.ui.mainpage.data.CurrencyData;
import ru.velralin.browser.ui.mainpage.data.NewsData;
import ru.velralin.browser.ui.mainpage.data.WeatherData;

/**
 * Start-page widget endpoints of the mobile API (paths as in URLConst); the answers are kmdata XML.
 */
public interface SputnikApi {

    @GET("/blk_widget_exchange")
    CurrencyData getCurrencyResponse();

    @GET("/blk_list_news")
    NewsData getNewsResponse(@Query("category") String category, @Query("limit") int limit,
            @Query("orderby") String orderBy);

    @GET("/blk_widget_weather")
    WeatherData getWeatherResponse(@Query("extf_latitude") double latitude,
            @Query("extf_longitude") double longitude);

    @GET("/blk_widget_weather")
    WeatherData getWeatherResponse();
}
