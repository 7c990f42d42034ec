/*
 * Integer codes that name the kinds of result. XMLPareser.parseXML switches on the search,
 * pictures and video codes.
 */
package ru.velralin.browser.parser;

public final class XMLResultType {
	// константы, определяющие тип результатов(поиск, картинки, видео)
	public static final int RESULT_TYPE_SEARCH = 0;
	public static final int RESULT_TYPE_PICTURES = 1;
	public static final int RESULT_TYPE_VIDEO = 2;
	public static final int RESULT_TYPE_BLOG = 3;
	public static final int RESULT_TYPE_MARKET = 4;

	/**
	 * The values 5 and 12 are not assigned, so a new kind could take either one without clashing
	 * with an existing code.
	 */
	public static final int RESULT_TYPE_WEATHER = 6;
	public static final int RESULT_TYPE_EXCHANGE = 7;
	public static final int RESULT_TYPE_TV = 8;
	public static final int RESULT_TYPE_NEWS = 9;
	public static final int RESULT_TYPE_TV_EVENT_INFO = 10;
	public static final int RESULT_TYPE_WEATHER_CITIES = 11;
	public static final int RESULT_TYPE_CURRENCY_EXCHANGE = 13;
	public static final int RESULT_TYPE_CURRENCY_CHART = 14;
	public static final int RESULT_TYPE_MY_HOME = 15;
	public static final int RESULT_TYPE_WORK = 16;
}
