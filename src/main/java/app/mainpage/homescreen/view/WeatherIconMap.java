/*
 * Maps integer weather condition codes to drawable resource ids in a table that is filled once
 * when the class loads.
 */
package app.mainpage.homescreen.view;

import android.util.SparseIntArray;

import ru.velralin.browser.R;

public class WeatherIconMap {

    /**
     * SparseIntArray.get returns 0 for a code with no entry unless a default is passed, so callers
     * must handle unknown codes.
     */
    public static final SparseIntArray weatherIcons = new SparseIntArray();

    static {
        weatherIcons.put(1, R.drawable.ic_weather_sun);
        weatherIcons.put(2, R.drawable.ic_weather_sun_and_cloud);
        weatherIcons.put(3, R.drawable.ic_weather_rain);
        weatherIcons.put(4, R.drawable.ic_weather_double_rain);
        weatherIcons.put(5, R.drawable.ic_weather_snow);
        weatherIcons.put(6, R.drawable.ic_weather_cloud);
        // Codes 7 to 9 reuse the drawables of codes 3 to 5.
        weatherIcons.put(7, R.drawable.ic_weather_rain);
        weatherIcons.put(8, R.drawable.ic_weather_double_rain);
        weatherIcons.put(9, R.drawable.ic_weather_snow);
        weatherIcons.put(10, R.drawable.ic_weather_double_snow);
        weatherIcons.put(11, R.drawable.ic_weather_thunderstorm);

        // Codes 101 to 111 mirror codes 1 to 11 with the same drawables, except 101 and 102, which
        // use moon images where 1 and 2 use sun images.
        weatherIcons.put(101, R.drawable.ic_weather_moon);
        weatherIcons.put(102, R.drawable.ic_weather_moon_and_cloud);
        weatherIcons.put(103, R.drawable.ic_weather_rain);
        weatherIcons.put(104, R.drawable.ic_weather_double_rain);
        weatherIcons.put(105, R.drawable.ic_weather_snow);
        weatherIcons.put(106, R.drawable.ic_weather_cloud);
        weatherIcons.put(107, R.drawable.ic_weather_rain);
        weatherIcons.put(108, R.drawable.ic_weather_double_rain);
        weatherIcons.put(109, R.drawable.ic_weather_snow);
        weatherIcons.put(110, R.drawable.ic_weather_double_snow);
        weatherIcons.put(111, R.drawable.ic_weather_thunderstorm);
    }

}
