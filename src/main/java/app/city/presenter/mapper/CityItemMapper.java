/*
 * Converts a CityInfo into a CitySelection by copying all five fields, for use in RxJava map
 * steps.
 */
package app.city.presenter.mapper;

import rx.functions.Func1;

import app.city.data.model.CityInfo;
import app.city.presenter.model.CitySelection;

public class CityItemMapper implements Func1 {
    public CityItemMapper() {
    }

    @Override
    public Object call(Object value) {
        // Items must be CityInfo; restoreCity and searchCities remove nulls before this map, since
        // a null would throw NullPointerException.
        CityInfo cityInfo = (CityInfo) value;
        CitySelection citySelection = new CitySelection();
        citySelection.area = cityInfo.area;
        citySelection.city = cityInfo.city;
        citySelection.country = cityInfo.country;
        citySelection.latitude = cityInfo.latitude;
        citySelection.longitude = cityInfo.longitude;
        return citySelection;
    }
}
