/*
 * Result of type WEATHER for one city: its id and name, the current date and conditions, a general
 * and a timed list of ForecastData, and float coordinates. Current readings such as temperature,
 * wind, humidity and pressure are stored as text, while the condition type is an int. Each value
 * has a plain getter and setter with no checks.
 */
package ru.velralin.browser.data;

import java.util.ArrayList;
import java.util.Date;

public class ItemWeatherData extends BaseResult {

    /**
     * Both null until set; nothing ties the id to the name.
     */
    private String mCityId, mCityName;

    private Date mDate;
    private String mConditionsName;
    private String mTemperature;
    private String mWindDirection;
    private String mWindSpeed;
    private String mHumidity;
    private String mPressure;
    /**
     * Integer condition code, 0 until set; the readable name of the conditions is kept separately
     * in mConditionsName.
     */
    private int mConditionType;

    /**
     * Null until set; the setters keep the list passed in rather than a copy, so later edits by
     * the caller show through the getters.
     */
    private ArrayList<ForecastData> mForecasts, mTimedForecasts;

    /**
     * Float coordinates default to 0; the field and its accessors keep the Longtitude spelling.
     */
    private float mLatitude, mLongtitude;

    public ItemWeatherData() {
        super(Type.WEATHER);
    }

    public String getWeatherCityId() {
        return mCityId;
    }

    public void setWeatherCityId(String pCityId) {
        mCityId = pCityId;
    }

    public String getWeatherCityName() {
        return mCityName;
    }

    public void setWeatherCityName(String pCityName) {
        mCityName = pCityName;
    }

    public Date getCurrentDate() {
        return mDate;
    }

    /**
     * The accessors for mDate use the CurrentDate name rather than a Weather prefix.
     */
    public void setCurrentDate(Date curDate) {
        mDate = curDate;
    }

    public String getWeatherCurrentConditionsName() {
        return mConditionsName;
    }

    public void setWeatherCurrentConditionsName(String pCurrentConditionsName) {
        mConditionsName = pCurrentConditionsName;
    }

    public int getWeatherCurrentConditionType() {
        return mConditionType;
    }

    public void setWeatherCurrentConditionType(int pCurrentConditionType) {
        mConditionType = pCurrentConditionType;
    }

    public String getWeatherCurrentTemperature() {
        return mTemperature;
    }

    public void setWeatherCurrentTemperature(String pCurrentTemperature) {
        mTemperature = pCurrentTemperature;
    }

    public String getWeatherCurrentWindDirection() {
        return mWindDirection;
    }

    public void setWeatherCurrentWindDirection(String pCurrentWindDirection) {
        mWindDirection = pCurrentWindDirection;
    }

    public String getWeatherCurrentWindSpeed() {
        return mWindSpeed;
    }

    public void setWeatherCurrentWindSpeed(String pCurrentWindSpeed) {
        mWindSpeed = pCurrentWindSpeed;
    }

    public String getWeatherCurrentHumidity() {
        return mHumidity;
    }

    public void setWeatherCurrentHumidity(String pCurrentHumidity) {
        mHumidity = pCurrentHumidity;
    }

    public String getWeatherCurrentPressure() {
        return mPressure;
    }

    public void setWeatherCurrentPressure(String pCurrentPressure) {
        mPressure = pCurrentPressure;
    }

    public ArrayList<ForecastData> getForecastsList() {
        return mForecasts;
    }

    public void setForecastsList(ArrayList<ForecastData> pForecastsList) {
        mForecasts = pForecastsList;
    }

    public ArrayList<ForecastData> getTimedForecastsList() {
        return mTimedForecasts;
    }

    public void setTimedForecastsList(ArrayList<ForecastData> pForecastsList) {
        mTimedForecasts = pForecastsList;
    }

    public float getLatitude() {
        return mLatitude;
    }

    public void setLatitude(float pLatitude) {
        mLatitude = pLatitude;
    }

    public float getLongtitude() {
        return mLongtitude;
    }

    public void setLongtitude(float pLongtitude) {
        mLongtitude = pLongtitude;
    }
}
