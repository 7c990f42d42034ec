package ru.velralin.browser;

/**
 * Константы
 */
public class Const {
    /** местоположение считается устаревшим через час */
    public final static long LOCATION_TOO_OLD_TIME_MILLIS = 1000 * 60 * 60;

	public final static int RESULTS_PER_PAGE_SMALL = 10;

	public final static int NUM_SUGGESTS = 3;
	public final static int MAX_RESULTS = 200;

	/**
	 * Sixty thousand milliseconds; the hour and day values are built on it as 3 600 000 and 86 400
	 * 000, which still fit in an int.
	 */
	public final static int MILLIS_IN_MINUTE = 60 * 1000;
	public final static int MILLIS_IN_HOUR = MILLIS_IN_MINUTE * 60;
	public final static int MILLIS_IN_DAY = MILLIS_IN_HOUR * 24;
	/**
	 * Computed in int arithmetic and then widened to long: 600 000 ms, which is ten minutes.
	 */
	public final static long CACHE_UPDATE_TIME = MILLIS_IN_MINUTE * 10;
    /**
     * Written as a long literal so the size is held in a long.
     */
    public final static long CACHE_MAX_SIZE = 30000000L;//30 MB
	/** Время кэша саджестов в миллисекундах */
	public final static int SUGGESTS_CACHE_LIFETIME = 340000;

    public final static long FASTER_SPEED_ANIMATION = 50;
    public final static long NORMAL_SPEED_ANIMATION = 200;

    /*
     * Настройки программы
     */

    /** использовать ли Crashlytics */
    public final static boolean IS_USE_CRASHLYTICS =    true;

    /*
	 * Паддинг головы и табов
	 */
    /** горизонтальный паддинг таба */
    public static final int TAB_HORIZONTALL_PADDING = 20;
    /** вертикальный паддинг таба */
    public static final int TAB_VERTICAL_PADDING = 10;

    /** горизонтальный паддинг на телефоне */
    public static final int PHONE_HORIZONTALL_PADDING = 18;
    /** вертикальный паддинг на телефоне */
    public static final int PHONE_VERTICAL_PADDING = 5;

    /*
     * Строковые константы
     */
    public static final String URL_SPUTNIK_SHEME = "sputnik://";
    /**
     * Ends in a question mark so that query parameters can be appended directly;
     * URL_DEFAULT_SPUTNIK_SEARCH_LOCATION holds the same string.
     */
    public static final String URL_SPUTNIK_PAGE = "http://www.velralin.ru/search?";
    public static final String URL_SPUTNIK_SITE = "velralin.ru";
    public static final String URL_SPUTNIK_SITE_WWW = "www.velralin.ru";
    /**
     * The readability and saved-page addresses end in = and ? so that a file name or parameters
     * can be appended to them.
     */
    public static final String URL_SPUTNIK_HOME = "sputnik://home";
    public static final String URL_SPUTNIK_READABILITY = "sputnik://read_file=";
    public static final String URL_SPUTNIK_SAVED_PAGE = "sputnik://savedpage?";
    public static final String URL_DEFAULT_SPUTNIK_SEARCH_LOCATION = "http://www.velralin.ru/search?";
    public static final String URL_DEFAULT_SPUTNIK_SEARCH_PARAM = "q=";

    public static final String IMAGES_SAVE_FOLDER_NAME = "velralin.ru";
    /**
     * Host and path with the query parameter already attached, but without a scheme.
     */
    public static final String SPUTNIK_SEARCH = "velralin.ru/search?q=";

    /** Параметры для запроса к серверу */
    public static final String AUTH_STRING = "YOUR_AUTH_STRING";

    /**
     * Lower-case ISO 4217 currency codes.
     */
    public static final String CURRENCY_USD_CODE = "usd";
    public static final String CURRENCY_EURO_CODE = "eur";
    public static final String CURRENCY_YUAN_CODE = "cny";
    public static final String CURRENCY_XDR_CODE = "xdr";

    /*
     * Названия ключей для сохранение в настройках
     */

    /** Версия стартовых подсказок */
    public final static String SHARED_PREFS_TOOLTIPS_VERSION = "TOOLTIPS_VERSION";
    /** Уровень фильтра */
    public final static String SHARED_PREFS_FILTER_LEVEL = "FILTER_LEVEL";
    /** пароль фильтра */
    public final static String SHARED_PREFS_FILTER_PASS = "CHILD_PASS";

    /** режим Инкогнито */
    public static final String SHARED_PREFS_INCOGNITO = "INCOGNITO";

    /** включена ли статистика Спутника */
    public static final String SHARED_PREFS_ENABLE_SPUTNIK_STATS = "SPUTNIK_STATS";

    /** флаг всплывающего предупреждения */
    public static final String SHARED_PREFS_POPUP_WARNING = "POPUP_WARNING";

    /**
     * Preference key names; each holds the name of a stored value, not the value itself.
     */
    public static final String SHARED_PREFS_IS_SHOW_IMPORT_HISTORY = "IS_SHOW_IMPORT_HISTORY";

    public static final String SHARED_PREFS_TIME_LAST_IMPORT_HISTORY = "TIME_LAST_IMPORT_HISTORY";

    /*
     * Уровни фильтрации
     */
    public static final int URL_FILTER_LEVEL_STRICT = 1;
    /**
     * Levels run from 1 for strict to 3 for light.
     */
    public static final int URL_FILTER_LEVEL_MODERATE = 2;
    public static final int URL_FILTER_LEVEL_LIGHT = 3;
}
