/*
 * Builds one weather value from a weather response by pairing the city's name and coordinates with
 * a forecast's condition and temperature.
 */
package app.mainpage.homescreen.mapper;

import rx.Observable;
import rx.functions.Func1;
import rx.observables.BlockingObservable;

import ru.velralin.browser.ui.mainpage2.homescreen.model.weather.City;
import ru.velralin.browser.ui.mainpage2.homescreen.model.weather.FullForecast;
import ru.velralin.browser.ui.mainpage2.homescreen.model.weather.WeatherDTO;
import ru.velralin.browser.ui.mainpage2.homescreen.presenter.vo.Weather;

public class WeatherMapper implements Func1<WeatherDTO, Weather> {

    /**
     * first() ends the stream after one item, so later forecasts are never mapped. An empty
     * forecast list makes first() throw NoSuchElementException rather than return null.
     */
    @Override
    public Weather call(WeatherDTO weatherDTO) {
        // The city is read once and held in a final local, so the anonymous mapper can reuse it
        // for the forecast it maps.
        final City weatherCity = weatherDTO.getKmdata().getWeather().getResponse().getWeather().getCity();
        // only the first forecast is taken
        return BlockingObservable.from(Observable
                .from(weatherDTO.getKmdata().getWeather().getResponse().getWeather().getFullForecast())
                .map(new Func1<FullForecast, Weather>() {
                    @Override
                    public Weather call(FullForecast fullForecast) {
                        return new Weather(
                                weatherCity.getName(),
                                fullForecast.getCondition().getName(),
                                fullForecast.getTemperature().getValue(),
                                Integer.valueOf(fullForecast.getCondition().getId()),
                                weatherCity.getLatitude(),
                                weatherCity.getLongitude()
                        );
                    }
                }))
                .first();
    }

}
