/*
 * Holds the latest weather, currency and news values for the main page in static volatile fields
 * shared across the process. The four private values are set through setters that ignore null or
 * empty input, so an empty update leaves the last stored value in place. The public fields are
 * written and read directly. Each field is volatile on its own, so a reader may see values from
 * different updates side by side.
 */
package ru.velralin.browser.ui.mainpage;

import android.text.TextUtils;

import java.util.Date;

public class MainPageDataHolder {
    private volatile static String mWeatherTemp;
    private volatile static String mCurrencyCourseFirst;
    private volatile static String mCurrencyCourseSecond;
    private volatile static CharSequence mNewsTitle;
    
    /**
     * Set by callers, not by the setters here; nothing in this class reads or clears these flags.
     */
    public volatile static boolean weatherRecieved;
    public volatile static boolean currencyRecieved;
    public volatile static boolean newsRecieved;
    
    public volatile static String newsDocId;
    
    public volatile static String weatherCity;
    public volatile static String weatherDescription;
    public volatile static int    weatherId;
    public volatile static String weatherLatitude;
    public volatile static String weatherLongitude;
    
    public volatile static float mCurrencyDiffFirst;
    public volatile static float mCurrencyDiffSecond;
    public volatile static String newsImgUrl;
    public volatile static Date newsTime;
    
    public static String getWeatherTemp() {
        return mWeatherTemp;
    }
    
    
    /**
     * A null or empty argument never replaces a stored value, so once the field has been set it
     * stays non-empty.
     */
    public static void setWeatherTemp(String tem) {
        if (!TextUtils.isEmpty(tem)) {
            mWeatherTemp = tem;
        } else if (TextUtils.isEmpty(mWeatherTemp)) {
            mWeatherTemp = null;
        }
    }
    
    public static String getCurrencyFirst() {
        return mCurrencyCourseFirst;
    }
    
    
    /**
     * Follows the same keep-last-value rule as setWeatherTemp, as do setCurrencySecond and
     * setNewsTitle.
     */
    public static void setCurrencyFirst(String currency) {
        if (!TextUtils.isEmpty(currency)) {
            mCurrencyCourseFirst = currency;
        } else if (TextUtils.isEmpty(mCurrencyCourseFirst)) {
            mCurrencyCourseFirst = null;
        }
    }
    
    public static String getCurrencySecond() {
        return mCurrencyCourseSecond;
    }
    
    
    public static void setCurrencySecond(String currency) {
        if (!TextUtils.isEmpty(currency)) {
            mCurrencyCourseSecond = currency;
        } else if (TextUtils.isEmpty(mCurrencyCourseSecond)) {
            mCurrencyCourseSecond = null;
        }
    }

    public static CharSequence getNewsTitle() {
        return mNewsTitle;
    }
    
    public static void setNewsTitle(CharSequence news) {
        if (!TextUtils.isEmpty(news)) {
            mNewsTitle = news;
        } else if (TextUtils.isEmpty(mNewsTitle)) {
            mNewsTitle = null;
        }
    }
    

}
