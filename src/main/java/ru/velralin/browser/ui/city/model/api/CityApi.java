/*
 * Declares a Retrofit GET that sends the user's input as the query parameter and emits matching
 * region entries.
 */
package ru.velralin.browser.ui.city.model.api;

import java.util.List;

import app.city.data.model.CityInfo;

import rx.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CityApi {

	@GET("/?type=regions")
	public Observable<List<CityInfo>> getCitySuggest(@Query("query") String userInput);

}
