/*
 * RoboSpice request that loads WeatherData through the Retrofit service. It asks either for given
 * coordinates or with no location at all, depending on which constructor built it.
 */
package ru.velralin.browser.ui.mainpage.request;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import ru.velralin.browser.api.SputnikApi;
import ru.velralin.browser.ui.mainpage.data.WeatherData;

public class WeatherRequest extends RetrofitSpiceRequest<WeatherData, SputnikApi> {

    /**
     * A separate flag is needed because 0,0 is a valid latitude and longitude. The no-argument
     * constructor leaves it false, so no coordinates are sent.
     */
    private boolean hasCoordinates;

    private double latitude;

    private double longitude;

    public WeatherRequest(double latitude, double longitude) {
        super(WeatherData.class, SputnikApi.class);
        this.latitude = latitude;
        this.longitude = longitude;
        this.hasCoordinates = true;
    }

    public WeatherRequest() {
        super(WeatherData.class, SputnikApi.class);
    }

    @Override
    public final WeatherData loadDataFromNetwork() {
        return hasCoordinates
                ? getService().getWeatherResponse(latitude, longitude)
                : getService().getWeatherResponse();
    }

}
