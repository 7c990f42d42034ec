/*
 * Holds the element names, attribute names, a few fixed attribute values and the date patterns
 * used when reading XML responses, grouped by response section. Every member is a public static
 * final String set from a literal, so Java treats each one as a compile-time constant and copies
 * its value into every class that refers to it. After changing a value, recompile all referring
 * classes, or they keep the old text. Many names share one value, so a match on the text alone
 * cannot tell which name was meant.
 */
package ru.velralin.browser.parser;

/**
 * Holds only static constants and no instance state, and being final it cannot be subclassed.
 */
public final class XMLConst {
	// общие константы для всех парсеров
	public static final String XML_NODE_NAME_ATTR = "attr";
	/**
	 * The text "title-show" is also held by XML_VIDEO_TITLE_SHOW and XML_PICTURES_TITLE_TAG, and
	 * "url-show" on the next line by the video and pictures shown-URL names. These groups
	 * therefore name the same elements.
	 */
	public static final String XML_TITLE_TAG = "title-show";
	public static final String XML_SHOWN_URL_TAG = "url-show";
	/**
	 * The text "url" is shared with XML_SUGGEST_MARKER_ATTRIBUTE_NAME, XML_VIDEO_URL and both
	 * pictures URL names, some named as tags and some as attributes. Only whether a lookup is by
	 * element or by attribute tells them apart.
	 */
	public static final String XML_URL_TAG = "url";
	public static final String XML_ATTR_NAME = "name";
	public static final String XML_ATTR_NAME_DURATION = "duration";
	public static final String XML_ATTR_VALUE = "value";

	// значения, по которым определяется произошла ошибка в парсинге результатов
	public static final String XML_PERL_QUERY_TAG = "perlQueryStr";
	public static final String XML_QUERY_QID_ATTRIBUTE = "qid";
	public static final String XML_INCORRECT_TAG = "perlIncorrect";
	/**
	 * Matching against this value is exact and case-sensitive, so its mixed-case letters must stay
	 * exactly as written.
	 */
	public static final String XML_PREVIOUS_QUERY_RESULTS_IS_EMPTY = "perlPreviousQueryReslultsAreEmpty";
	public static final String XML_KMSEARCH_TAG = "kmsearch";
	/**
	 * The value carries a prefix and a colon. With the namespace-aware reader built in XMLPareser,
	 * SAX reports the local name without the prefix. Only the qualified name therefore contains
	 * this full string.
	 */
	public static final String XML_PARALLELSERVICE = "parallelservice:document";
	public static final String XML_INTERNET_QID = "internet";
	public static final String XML_NEWS_QID = "news";
	public static final String XML_JOB_QID = "job";

	// константы, определяющие тип, обрабатываемых результатов (поисковые,
	// картинки, видео и .п.)
	public static final String XML_RESPONSE = "response";
	/**
	 * "result" is also the value of XML_VIDEO_START_TAG and XML_PICTURES_RESULT_TAG, so one check
	 * on the text matches all three.
	 */
	public static final String XML_RESULT_TAG = "result";
	public static final String XML_MOVIE_TAG = "mdb";
	/**
	 * Repeats the value of XML_RESPONSE and XML_CURRENCY_CHART_END_TAG, so a test for any one of
	 * the three also succeeds for the other two.
	 */
	public static final String XML_EXCHANGE_TAG = "response";
	public static final String XML_EXCHANGE_END_TAG = "currencyexchange";
	public static final String XML_FINANCE_TAG = "currency";
	/**
	 * Same value as XML_FINANCE_TAG and XML_EXCHANGE_CURRENCY_CHAR_CODE_TAG. The end name on the
	 * next line shares "response" with XML_EXCHANGE_TAG.
	 */
	public static final String XML_CURRENCY_CHART_TAG = "currency";
	public static final String XML_CURRENCY_CHART_END_TAG = "response";
	public static final String XML_GOVERNMENT_TAG = "governmentpersons";
	public static final String XML_WIKIPERSONS_TAG = "wikipersons";
	public static final String XML_WIKI_TAG = "wiki";
	public static final String XML_MY_HOME_TAG = "myhouse";
	public static final String XML_COMFORTABLE_RUSSIA_TAG = "comfortablerussia";
	public static final String XML_GOSUSLUGI_TAG = "gosuslugi";
	public static final String XML_CORRECTION_TAG = "correction";
	public static final String XML_SUPER_WIDGET_LIST = "superWidgetList";

	// поля, которые мы читаем из результатов поиска в интернете
	public static final String XML_DOCUMENT = "document";
	public static final String XML_SNIPPET_TAG = "snippet";
	public static final String XML_USERS_EXAMPLE_TAG = "phrase";

	// значения, читаемые из XML ответа в разделе Блоги
	public static final String XML_CENSOR_TAG = "verses";
	public static final String XML_CENSOR_TITLE_ATTR = "title";
	public static final String XML_CENSOR_AUTHOR_ATTR = "author";
	public static final String XML_CENSOR_DATE_ATTR = "date";

	// поля и константы, значения из которых мы будем читаем для подсказок
	public static final String XML_SUGGEST_TAG = "item";
	/**
	 * "header" is also XML_WEATHER_CITIES_NAME. The item value "item" above is shared with
	 * XML_WEATHER_CITIES_TAG and XML_CURRENCY_CHART_ITEM_VALUES_TAG.
	 */
	public static final String XML_SUGGEST_SIMPLE_ATTRIBUTE_NAME = "header";
	public static final String XML_SUGGEST_MARKER_ATTRIBUTE_NAME = "url";
	/**
	 * The text "simple" belongs to this name, while XML_SUGGEST_SIMPLE_SECTION_TAG on the next
	 * line holds "web". When matching a section, choose the constant by its value rather than its
	 * name.
	 */
	public static final String XML_SUGGEST_SECTION_TAG = "simple";
	public static final String XML_SUGGEST_SIMPLE_SECTION_TAG = "web";
	public static final String XML_SUGGEST_MARKER_SECTION_TAG = "marker";
	public static final String XML_SUGGEST_TYPE_PARAM = "type";

	// значения из разметки для видео
	public static final String XML_VIDEO_URL = "url";
	public static final String XML_VIDEO_SNIPPET = "snippet";
	public static final String XML_VIDEO_TITLE_SHOW = "title-show";
	public static final String XML_VIDEO_URL_SHOW = "url-show";
	/**
	 * "video_url" is a different string from XML_VIDEO_URL ("url"), so the two never match the
	 * same name.
	 */
	public static final String XML_VIDEO_LINK = "video_url";
	public static final String XML_VIDEO_DATETIME_TAG = "datetime";
	public static final String XML_VIDEO_VIDEO_DATA = "video_data";
	public static final String XML_VIDEO_IMG_KEY = "thumbnail_key";
	public static final String XML_VIDEO_START_TAG = "result";
	
	// значения из разметки для картинок
	public static final String XML_PICTURES_AMOUNT_TAG = "statistics";
	public static final String XML_PICTURES_AMOUNT_ATTR = "results";
	public static final String XML_PICTURES_RESULT_TAG = "result";
	public static final String XML_PICTURES_TITLE_TAG = "title-show";
	public static final String XML_PICTURES_SNIPPET_TAG = "snippet";
	public static final String XML_PICTURES_NUMBER_ATTR = "number";
	public static final String XML_PICTURES_PAGE_URL_TAG = "url";
	public static final String XML_PICTURES_PAGE_SHOWN_URL_TAG = "url-show";
	public static final String XML_PICTURES_IMAGE_DATA_TAG = "image_data";
	/**
	 * The names from here to the end of this group reuse values found elsewhere. "url" and
	 * "url-show" equal the page-level names above, and "id" equals many other id names. The same
	 * text can stand for a page element and an image_data attribute.
	 */
	public static final String XML_PICTURES_IMAGE_DATA_WIDTH_ATTR = "width";
	public static final String XML_PICTURES_IMAGE_DATA_HEIGHT_ATTR = "height";
	public static final String XML_PICTURES_IMAGE_DATA_IMAGE_URL_ATTR = "url";
	public static final String XML_PICTURES_IMAGE_DATA_IMAGE_SHOWN_URL_ATTR = "url-show";
	public static final String XML_PICTURES_IMAGE_DATA_FILE_SIZE_ATTR = "file_size";
	public static final String XML_PICTURES_IMAGE_DATA_PREVIEW_ID_ATTR = "id";
	
	// значения для блока "Мой дом"
	public static final String XML_MY_HOME_LATITUDE = "latitude";
	public static final String XML_MY_HOME_LONGITUDE = "longitude";
	public static final String XML_MY_HOME_COORDINATES = "coordinates";
	public static final String XML_MY_HOME_ADDRESS = "address";
	public static final String XML_MY_HOME_POST_CODE = "code";
	public static final String XML_MY_HOME_ID_SERVICE_NAME = "id";
	/**
	 * Both values are strings, so only the exact attribute text matches them. For example, "02" or
	 * " 2" equals neither value.
	 */
	public static final String XML_MY_HOME_ID_SERVICE_OTHER_VALUE = "2";
	public static final String XML_MY_HOME_ID_SERVICE_EMERGENCY_VALUE = "3";
	public static final String XML_MY_HOME_SERVICE_TITLE = "title";
	public static final String XML_MY_HOME_SERVICE_TYPE = "type";

	// СПИСОК ГОРОДОВ
	public static final String XML_CITY_LIST_CITY_TAG = "city";
	public static final String XML_CITY_LIST_CITY_PARAM_ID = "aoid";
	public static final String XML_CITY_LIST_CITY_PARAM_NAME = "name";
	/**
	 * "td" has the same spelling as the HTML table-cell element name.
	 */
	public static final String XML_CITY_LIST_DESCRIPTION_TAG = "td";
	
	public static final String XML_TV_CHANNEL_ONLINE_URL_TAG = "online";
	
	public static final String XML_NEWS_INDEX_TAG = "index";
	public static final String XML_NEWS_CATEGORY_LIST_CATEGORY_TAG = "category";
	public static final String XML_NEWS_CATEGORY_LIST_CATEGORY_ID_ATTR = "id";

	// ПОИСК ПО НОВОСТЯМ
	public static final String XML_NEWS_CLUSTER_TAG = "cluster";
	public static final String XML_NEWS_CLUSTER_ID_ATTR = "id";
	public static final String XML_NEWS_CLUSTER_TITLE_TAG = "title";
	public static final String XML_NEWS_CLUSTER_DATE_TIME_ATTR = "date";
	public static final String XML_NEWS_CLUSTER_SNIPPET_TAG = "anons";
	public static final String XML_NEWS_CLUSTER_IMG_TAG = "image";
	public static final String XML_NEWS_CLUSTER_IMG_KEY_ATTR = "key";
	public static final String XML_NEWS_CLUSTER_IMG_WIDTH_ATTR = "width";
	public static final String XML_NEWS_CLUSTER_IMG_HEIGHT_ATTR = "height";
	public static final String XML_NEWS_CLUSTER_DOCS_TAG = "docs";
	public static final String XML_NEWS_CLUSTER_DOCS_COUNT_ATTR = "count";
	public static final String XML_NEWS_DOC_TAG = "doc";
	public static final String XML_NEWS_DOC_TITLE_TAG = "doctitle";
	public static final String XML_NEWS_DOC_DATE_TIME_ATTR = "date";
	public static final String XML_NEWS_DOC_URL_TAG = "docurl";
	public static final String XML_NEWS_DOC_TEXT_TAG = "doctext";
	public static final String XML_NEWS_DOC_IMAGE_TAG = "docimage";
	public static final String XML_NEWS_DOC_IMAGE_KEY_ATTR = "key";

	// КИНО
	public static final String XML_TV_PROGRAM_TAG = "prog";
	public static final String XML_TV_PROGRAM_TIME_ATTR = "time";
	public static final String XML_TV_PROGRAM_DATE_ATTR = "date";
	/**
	 * A java date pattern: four-digit year, then two-digit month, then two-digit day, separated by
	 * dots. Uppercase "MM" is the month; lowercase "mm" would be minutes.
	 */
	public static final String XML_TV_PROGRAM_DATE_FORMAT = "yyyy.MM.dd";

	// ОПИСАНИЕ ТЕЛЕПЕРЕДАЧИ
	public static final String XML_TV_CHANNEL_PROGRAM_TAG = "channelprogram";
	public static final String XML_TV_CHANNEL_TAG = "channel";
	public static final String XML_TV_CHANNEL_ID_ATTR = "id";
	public static final String XML_TV_CHANNEL_NAME_ATTR = "name";
	public static final String XML_TV_CHANNEL_GENRE_ATTR = "genre";
	public static final String XML_TV_CHANNEL_GROUP_ATTR = "group";
	public static final String XML_TV_DAY_TAG = "day";
	public static final String XML_TV_DAY_DATE_ATTR = "date";
	/**
	 * The values "disabled", "selected" and "today" differ from their name suffixes only in the
	 * last one: XML_TV_DAY_CURRENT_ATTR holds "today".
	 */
	public static final String XML_TV_DAY_DISABLED_ATTR = "disabled";
	public static final String XML_TV_DAY_SELECTED_ATTR = "selected";
	public static final String XML_TV_DAY_CURRENT_ATTR = "today";
	public static final String XML_TV_EVENT_TAG = "event";
	public static final String XML_TV_EVENT_ID_ATTR = "id";

	// тэги для кеширования телевизионной программы
	public static final String XML_TV_CHANNEL_SECTION_TAG = "list";

	// ИНФОРМАЦИЯ О СОБЫТИИ (ТВ)
	public static final String XML_TV_EVENT_NAME_TAG = "name";
	public static final String XML_TV_EVENT_GENRE_TAG = "genre";
	public static final String XML_TV_EVENT_TYPE_TAG = "type";
	public static final String XML_TV_EVENT_TYPE_ID_ATTR = "id";
	public static final String XML_TV_EVENT_GALLERY_TAG = "gallery";
	public static final String XML_TV_IMAGE_TAG = "image";
	public static final String XML_TV_IMAGE_KEY_ATTR = "key";
	public static final String XML_TV_IMAGE_WIDTH_ATTR = "width";
	public static final String XML_TV_IMAGE_HEIGHT_ATTR = "height";
	public static final String XML_TV_EVENT_DESCRIPTION_TAG = "description";
	public static final String XML_TV_EVENT_HUMANS_TAG = "humans";
	public static final String XML_TV_EVENT_TIME_TAG = "time";
	public static final String XML_TV_EVENT_TIME_START_ATTR = "start";
	public static final String XML_TV_EVENT_TIME_END_ATTR = "end";
	/**
	 * The age-rank element is "pg", and its value comes from the "age" name on the next line.
	 */
	public static final String XML_TV_EVENT_AGE_RANK_TAG = "pg";
	public static final String XML_TV_EVENT_AGE_RANK_AGE_ATTR = "age";

	// ИНФОРМАЦИЯ О ВАЛЮТЕ
	public static final String XML_EXCHANGE_CURRENCY_CHAR_CODE_TAG = "currency";
	public static final String XML_EXCHANGE_BID_TAG = "bid";
	public static final String XML_EXCHANGE_ASK_TAG = "ask";
	public static final String XML_EXCHANGE_CITY_TAG = "city";
	
	// ИНФОРМАЦИЯ О БИРЖЕВЫХ КОТИРОВКАХ
	public static final String XML_COURSE_NAME_TAG = "name";
	public static final String XML_COURSE_CODE_TAG = "code";
	public static final String XML_COURSE_PRICE_TAG = "price";
	public static final String XML_COURSE_DATE_TAG = "date";
	/**
	 * This pattern puts the day first. XML_TV_PROGRAM_DATE_FORMAT puts the year first with the
	 * same dot separator, so text in one layout does not parse with the other pattern.
	 */
	public static final String XML_COURSE_DATE_FORMAT = "dd.MM.yyyy";
	public static final String XML_COURSE_LOTSIZE_TAG = "lotsize";
	public static final String XML_COURSE_CHANGE_TAG = "change";

	// ИНФОРМАЦИЯ О ГРАФИКЕ ВАЛЮТ
	public static final String XML_CURRENCY_CHART_CHAR_CODE_TAG = "charcode";
	public static final String XML_CURRENCY_CHART_NUM_CODE_TAG = "numcode";
	public static final String XML_CURRENCY_CHART_ITEM_VALUES_TAG = "item";
	public static final String XML_CURRENCY_CHART_ITEM_PRICE_TAG = "price";
	public static final String XML_CURRENCY_CHART_ITEM_DATE_TAG = "date";
	public static final String XML_CURRENCY_CHART_ITEM_LOTSIZE_TAG = "lotsize";

	// НОВОСТИ
	public static final String XML_NEWS_PAGES_COUNT_ATTR = "pages";
	/**
	 * In java date patterns, "kk" is the hour of day counted 1 to 24, so midnight is written as 24
	 * instead of 00. "MM" is the month and "mm" is the minutes.
	 */
	public static final String XML_NEWS_DATE_FORMAT = "dd.MM.yyyy kk:mm:ss";

	// ПОГОДА
	public static final String XML_WEATHER_TAG = "weather";
	public static final String XML_WEATHER_TIME_ATTR = "time";
	public static final String XML_WEATHER_CITY_TAG = "city";
	public static final String XML_WEATHER_CITY_ATTR_NAME = "name";
	public static final String XML_WEATHER_CITY_ATTR_ID = "id";
	/**
	 * Same values as the suggestion names: "item" equals XML_SUGGEST_TAG, and "header" on the next
	 * line equals XML_SUGGEST_SIMPLE_ATTRIBUTE_NAME.
	 */
	public static final String XML_WEATHER_CITIES_TAG = "item";
	public static final String XML_WEATHER_CITIES_NAME = "header";
	public static final String XML_WEATHER_TIME_OF_DAY_ATTR = "tod";
	public static final String XML_WEATHER_CONDITION_TAG = "condition";
	public static final String XML_WEATHER_CONDITION_ID_ATTR = "id";
	public static final String XML_WEATHER_CONDITION_NAME_ATTR = "name";
	public static final String XML_WEATHER_TEMPERATURE_TAG = "temperature";
	public static final String XML_WEATHER_TEMPERATURE_MAX_ATTR = "max";
	public static final String XML_WEATHER_TEMPERATURE_MIN_ATTR = "min";
	public static final String XML_WEATHER_TEMPERATURE_UNIT_ATTR = "unit";
	/**
	 * "unit" and "value" repeat across temperature, pressure, humidity and wind speed. Which
	 * element they belong to is known only from the element being read, not from the name text.
	 */
	public static final String XML_WEATHER_TEMPERATURE_VALUE_ATTR = "value";

	public static final String XML_WEATHER_PRESSURE_TAG = "pressure";
	public static final String XML_WEATHER_PRESSURE_UNIT_ATTR = "unit";
	public static final String XML_WEATHER_PRESSURE_VALUE_ATTR = "value";
	public static final String XML_WEATHER_HUMIDITY_TAG = "humidity";
	public static final String XML_WEATHER_HUMIDITY_UNIT_ATTR = "unit";
	public static final String XML_WEATHER_HUMIDITY_VALUE_ATTR = "value";
	public static final String XML_WEATHER_WIND_TAG = "wind";
	public static final String XML_WEATHER_WIND_DIRECTION_TAG = "direction";
	public static final String XML_WEATHER_WIND_DIRECTION_ID_ATTR = "id";
	public static final String XML_WEATHER_WIND_DIRECTION_NAME_ATTR = "name";
	public static final String XML_WEATHER_WIND_SPEED_TAG = "speed";
	public static final String XML_WEATHER_WIND_SPEED_UNIT_ATTR = "unit";
	public static final String XML_WEATHER_WIND_SPEED_VALUE_ATTR = "value";
	/**
	 * The short forecast and the full forecast come under two separate element names.
	 */
	public static final String XML_WEATHER_FORECAST_TAG = "short_forecast";
	public static final String XML_WEATHER_FULL_FORECAST_TAG = "full_forecast";
	public static final String XML_WEATHER_DATE_ATTR = "date";
	public static final String XML_WEATHER_CURRENT_TAG = "current";
	/**
	 * Equals XML_WEATHER_CITY_ATTR_ID and the other "id" names in this file.
	 */
	public static final String XML_WEATHER_CITY_ID = "id";
	/**
	 * "latitude" and "longitude" are also the values of XML_MY_HOME_LATITUDE and
	 * XML_MY_HOME_LONGITUDE.
	 */
	public static final String XML_WEATHER_LATITUDE = "latitude";
	public static final String XML_WEATHER_LONGITUDE = "longitude";
}
