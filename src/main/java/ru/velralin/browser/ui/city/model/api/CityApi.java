package ru.velralin.browser.ui.city.model.api;

import java.util.List;

import core.browser.app.ui.city.model.entity.CitySuggestion;

import l.g_2;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CityApi {

	/**
	 * The typed text is sent as the query parameter; the region type is fixed in the path.
	 */
	@GET("/?type=regions")
	public g_2<List<CitySuggestion>> getCitySuggest(@Query("query") String userInput);

}
