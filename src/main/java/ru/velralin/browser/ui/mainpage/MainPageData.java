/*
 * Static fields shared across threads without locking. volatile makes each single read and write
 * visible to other threads, but a group such as both rates is not updated as one, so a reader may
 * see a mix of old and new values.
 */
package ru.velralin.browser.ui.mainpage;

import java.util.List;

import ru.velralin.browser.ui.mainpage.data.NewsData;

/**
 * Start-page widget data last loaded by MainPageBaseFragment, shared by the phone and tablet pages;
 * each update time is when that feed last loaded successfully.
 */
public class MainPageData {

    public static volatile boolean weatherLoaded;
    public static volatile long weatherUpdateTime;
    public static volatile int weatherConditionId;
    public static volatile String weatherCondition;
    public static volatile String temperature;
    public static volatile String cityName;
    public static volatile String latitude;
    public static volatile String longitude;

    public static volatile boolean newsLoaded;
    public static volatile long newsUpdateTime;
    /**
     * Only the list reference is volatile; its elements get no such visibility.
     */
    public static volatile List<NewsData.Cluster> newsClusters;

    public static volatile boolean currencyLoaded;
    public static volatile long currencyUpdateTime;
    public static volatile String usdRate;
    public static volatile String eurRate;
    public static volatile float usdChange;
    public static volatile float eurChange;
}
