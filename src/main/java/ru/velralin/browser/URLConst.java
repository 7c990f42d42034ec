/*
 * Builds request URLs for a mobile search API and related services by joining fixed host prefixes
 * with query parameters. The constants are built when the class loads, from one host constant plus
 * path and output-format pieces. The static methods take caller input, URL-encode free text as
 * UTF-8, format numbers into templates, and append optional parameters only when their arguments
 * are present. No state is kept between calls, so the methods can be called in any order.
 */
package ru.velralin.browser;

import android.location.Location;

import com.quarevel.lib.logger.KMLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class URLConst {
	
	public static final String PARAM_PART_DELIMITER = "?";
	public static final String BETWEEN_PARAMS_DELIMITER = "&";
	/**
	 * Carries its own leading '&', so it can be appended directly after any other parameter.
	 */
	public static final String PARAM_FILTER_LEVEL = BETWEEN_PARAMS_DELIMITER + "extf_famlev=";
	
	public static final String HOME_LOCATION = "http://velralin.ru/search?";
	public static final String HEALTH_LOCATION = "http://health.velralin.ru/search?";
	public static final String NEWS_LOCATION = "http://news.velralin.ru/cluster?";
	public static final String WEATHER_LOCATION = "http://pogoda.velralin.ru/?";
	public static final String WIKI_LOCATION = "http://ru.wikipedia.org/wiki/";	
	public static final String[] PICTURES_PREVIEWS_URLS = {"http://img.velralin.ru/?key="};
	public static final String[] NON_PICTURES_PREVIEWS_URLS = {"http://simg.velralin.ru/?key="};
	
	private static final String MOBILE_DEV = "http://mobileapi.dev.example";
	private static final String MOBILE_TEST = "http://mobileapi-ex.velralin.ru";
	private static final String MOBILE_PREDPROD = "http://mobileapi-test.velralin.ru";
	private static final String MOBILE_PROD = "http://mobileapi.velralin.ru";
	
	/**
	 * Every constant below that starts with this prefix is derived from it, so changing the
	 * assignment here changes them all at once; the three search-request methods format their own
	 * literal host and are not affected.
	 */
	private static final String USE_HOST = MOBILE_PROD;
	private static final String SEARCH_LOCATION = USE_HOST + "/search";
	private static final String PICTURES_LOCATION = USE_HOST + "/picssearch?";
	private static final String VIDEO_LOCATION = USE_HOST + "/videosearch?";
	private static final String SUGGEST_LOCATION = "http://sgs.velralin.ru/?format=xml&type=web&query=";
	private static final String MAP_LOCATION = USE_HOST + "/showmap?extf_latitude=%f&extf_longitude=%f";
	private static final String NEWS_CATEGORY_LOCATION = USE_HOST + "/blk_list_news?";
	private static final String NEWS_CLUSTER_LOCATION = USE_HOST + "/blk_item_news?";
	
	private static final String HTTP =  "http://";	
	private static final String EXCHANGE_LOCATION = USE_HOST + "/blk_info_currency?";	
	private static final String EXCHANGE_WIDGET_LOCATION = USE_HOST + "/blk_widget_currency?";
	private static final String DATA_OUT_PARAM_DEV = "xmlout=1";
	private static final String DATA_OUT_PARAM = "xmlout=0";
	/**
	 * Starts with '&' so that it can follow parameters already in the URL; the request methods
	 * append it when the caller asks for it.
	 */
	private static final String USE_REASK = BETWEEN_PARAMS_DELIMITER + "noreask=1";
	/**
	 * The output-format parameter goes straight after the '?' that already ends the location.
	 */
	public static final String EXCHANGE_URL = EXCHANGE_LOCATION + DATA_OUT_PARAM; 
	public static final String EXCHANGE_WIDGET_URL = EXCHANGE_WIDGET_LOCATION + DATA_OUT_PARAM; 
	
	private static final String TV_LOCATION = USE_HOST + "/blk_list_tv?";
	private static final String TV_EVENT_INFO_LOCATION = USE_HOST + "/blk_info_tvevent?";
	
	// Параметры запроса к API
	public static final String QUERY_PARAM = "q=";
	public static final String WEATHER_CITY_LATITUDE = "&extf_latitude=";
	public static final String WEATHER_CITY_LONGITUDE = "&extf_longitude=";
	
	// Параметры запроса для получения телепередач
	public static final String TV_URL_DATE_PARAM = "&date=";
	public static final String TV_URL_CHANNEL_PARAM = "&channel=";
	public static final String TV_URL_SATELLITE_GROUP_PARAM = "&theme=";
	public static final String TV_URL_CHANNEL_GROUP_PARAM = "&group=";
	public static final String TV_URL_DAY_OF_WEEK_PARAM = "&wday=";
	public static final String TV_URL_TIME_OF_DAY_PARAM = "&time=";
	// Значения параметра TV_URL_TIME_OF_DAY_PARAM - фильтрация по времени передачи
	public static final String TV_TIME_OF_DAY_ALL = "all";
	public static final String TV_TIME_OF_DAY_MORNING = "morning";
	public static final String TV_TIME_OF_DAY_NOON = "noon";
	public static final String TV_TIME_OF_DAY_EVENING = "evening";
	public static final String TV_TIME_OF_DAY_NOW = "now";	
	public static final String TV_URL_LATITUDE = "&extf_latitude="; 
	public static final String TV_URL_LONGITUDE = "&extf_longitude="; 

	// Префикс и параметры URL для получения текущей передачи сейчас на канале
	public static final String TV_URL_START_PAGE = TV_LOCATION + DATA_OUT_PARAM + TV_URL_TIME_OF_DAY_PARAM + TV_TIME_OF_DAY_NOW + TV_URL_CHANNEL_GROUP_PARAM + "1";
	/**
	 * Callers append the event id directly after the trailing "&id=".
	 */
	public static final String TV_URL_EVENT_INFO = TV_EVENT_INFO_LOCATION + DATA_OUT_PARAM + "&id=";
	
	public static final String CURRENCY_CHART_LOCATION = USE_HOST + "/blk_widget_currencieschart";
	public static final String CURRENCY_EXCHANGE_LOCATION = USE_HOST + "/blk_widget_exchange";
	
	public static final String URL_NEWS_WIDGET = USE_HOST + "/blk_list_news?category=vse&limit=1&orderby=weight";
	public static final String URL_CURRENCY_WIDGET = USE_HOST + "/currency_exchange?extf_currency=usd,eur";
	public static final String URL_WEATHER_WIDGET = USE_HOST + "/blk_widget_weather";
	/**
	 * A template with two %f placeholders, latitude then longitude, which the caller must fill
	 * with String.format.
	 */
	public static final String URL_WEATHER_WIDGET_LOCATION = USE_HOST + "/blk_widget_weather?extf_latitude=%f&extf_longitude=%f";

	/**
	 * Convenience overload that never adds the no-reask parameter.
	 */
	public static String getEncodedRequestUrl(String query, int from, int size,
			int filterLevel, Location pLocation) {
		return getEncodedRequestUrl(query, from, size, filterLevel, pLocation, false);
	}
	
	public static String getEncodedRequestUrl(String query, int from, int size, 
			int filterLevel, Location pLocation, boolean pUseNoReAsk) {
		String result = null;
		try {
			String format = "http://mobileapi.velralin.ru/search?q=%s&from=%d&to=%d&extf_psize=%d&extf_famlev=%d";
			// The value is the inclusive last index: from=0 and size=10 give to=9, so the range
			// covers exactly size results.
			int to = from + size - 1;
			// The query is encoded as UTF-8 before formatting so that spaces and non-ASCII letters
			// stay within one parameter value; the numbers go in through %d.
			result = String.format(Locale.getDefault(), format,	URLEncoder.encode(query, "UTF-8"), from, to, size,	filterLevel);
			if(pUseNoReAsk) {
				result += USE_REASK;
			}

			// Coordinates are appended with Java's default double-to-string conversion rather than
			// the formatter, giving for example "&extf_latitude=55.75&extf_longitude=37.61".
			if(pLocation != null) {
				result += URLConst.WEATHER_CITY_LATITUDE + pLocation.getLatitude() +
							URLConst.WEATHER_CITY_LONGITUDE + pLocation.getLongitude();
			} else {
				KMLog.v("Location = null");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static String getEncodedPicturesUrl(String query, int page, int filterLevel, boolean pNoReask) {
		String result = null;
		try {
			// Pictures are addressed by a page number instead of a from/to range.
			result = String.format(Locale.getDefault(), 
					"http://mobileapi.velralin.ru/picssearch?" +
					DATA_OUT_PARAM + BETWEEN_PARAMS_DELIMITER + "q=%s&extf_page=%d&extf_famlev=%d", 
					URLEncoder.encode(query, "UTF-8"), page, filterLevel);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The no-reask parameter is appended after the try block, onto whatever result holds at
		// this point.
		if(pNoReask) {
			result += USE_REASK;
		}
		return result;
	}
	
	public static String getEncodedVideoRequestUrl(String query, int from, int size, 
			int filterLevel, boolean pNoReask) {
		String result = null;
		try {
			// Uses the same range arithmetic as the search request: from=20 and size=10 give
			// to=29.
			result = String.format(Locale.getDefault(), 
					"http://mobileapi.velralin.ru/videosearch?" + DATA_OUT_PARAM + BETWEEN_PARAMS_DELIMITER +
					"q=%s&from=%d&to=%d&extf_psize=%d&extf_famlev=%d", URLEncoder.encode(query, "UTF-8"), 
					from, from + size - 1, size, filterLevel);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if(pNoReask) {
			result += USE_REASK;
		}
		return result;
	}
	
	/**
	 * Each filter is added only when it is set: day and channel when positive, time of day when
	 * non-null. With none of them set, only the output-format parameter remains.
	 */
	public static String getTVUrl(int dayOfWeek, String timeOfDay, int channel) {
		StringBuffer result = new StringBuffer(TV_LOCATION + DATA_OUT_PARAM);
		if(dayOfWeek > 0) {
			result.append(TV_URL_DAY_OF_WEEK_PARAM).append(dayOfWeek);
		}
		if(timeOfDay != null) {
			result.append(TV_URL_TIME_OF_DAY_PARAM).append(timeOfDay);
		}
		if(channel > 0) {
			result.append(TV_URL_CHANNEL_PARAM).append(channel);
		}
				
		return result.toString();
	}
	
	/**
	 * Appends the location first, then day, time, channel and date. The coordinates are added only
	 * as a pair, and only when the latitude is non-empty.
	 */
	public static String getTVUrl(int dayOfWeek, String timeOfDay, int channel, Date date, String pLatitude, String pLongitude) {
		StringBuffer result = new StringBuffer(TV_LOCATION + DATA_OUT_PARAM);
		
		if(pLatitude != null && pLongitude != null && pLatitude.length() != 0 && pLongitude != null) {
			result.append(TV_URL_LATITUDE).append(pLatitude).append(TV_URL_LONGITUDE).append(pLongitude);
		}
		
		if(dayOfWeek > 0) {
			result.append(TV_URL_DAY_OF_WEEK_PARAM).append(dayOfWeek);
		}
		if(timeOfDay != null) {
			result.append(TV_URL_TIME_OF_DAY_PARAM).append(timeOfDay);
		}
		if(channel > 0) {
			result.append(TV_URL_CHANNEL_PARAM).append(channel);
		}
		if(date != null) {
			// The date is written as a four-digit year, then a two-digit month and a two-digit
			// day, separated by dots.
			SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
			String dateStr = format.format(date);
			result.append(TV_URL_DATE_PARAM).append(dateStr);
		}
				
		return result.toString();
	}
	
	/**
	 * Filters by channel group and satellite group instead of day and channel number; the group
	 * values are appended as given, without encoding.
	 */
	public static String getTVUrl(String channelGroup, String satelliteGroup, String timeOfDay, Date date, String pLatitude, String pLongitude) {
		StringBuffer result = new StringBuffer(TV_LOCATION + DATA_OUT_PARAM);
		
		if(pLatitude != null && pLongitude != null && pLatitude.length() != 0 && pLongitude != null) {
			result.append(TV_URL_LATITUDE).append(pLatitude).append(TV_URL_LONGITUDE).append(pLongitude);
		}
		
		if (channelGroup != null) {
			result.append(TV_URL_CHANNEL_GROUP_PARAM).append(channelGroup);
		}
		if (satelliteGroup != null) {
			result.append(TV_URL_SATELLITE_GROUP_PARAM).append(satelliteGroup);
		}

		if(timeOfDay != null) {
			result.append(TV_URL_TIME_OF_DAY_PARAM).append(timeOfDay);
		}
		if(date != null) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
			String dateStr = format.format(date);
			result.append(TV_URL_DATE_PARAM).append(dateStr);
		}
				
		return result.toString();
	}
	
	/**
	 * The encoded query completes the prefix, which already ends in "query="; null is returned if
	 * encoding throws.
	 */
	public static String getSuggestUrl(String query) {
		String result = null;
		try {
			result = SUGGEST_LOCATION + URLEncoder.encode(query, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static String getShowMapUrl(float latitude, float longitude) {
		// Locale.US keeps a dot as the decimal separator, and %f prints six decimals, so 55.75f
		// becomes "55.750000".
		String result = String.format(Locale.US, MAP_LOCATION, latitude, longitude);
		return result;
	}
	
	public static String getNewsCategoryUrl(String category, int page) {
		// The category is inserted as given, without URL encoding.
		return String.format(Locale.getDefault(), NEWS_CATEGORY_LOCATION + DATA_OUT_PARAM + "&category=%s&page=%d", category, page);
	}
	
	public static String getNewsClusterUrl(String docId, String category) {
		// Formats with the JVM default locale, and inserts both values without encoding.
		return String.format(NEWS_CLUSTER_LOCATION +  DATA_OUT_PARAM + "&doc=%s&category=%s", docId, category);
	}
}
