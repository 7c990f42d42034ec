/*
 * Wraps the private city_file SharedPreferences, which holds either the chosen city or the
 * auto-detect marker. The city name and the marker share the city_name key, so the stored value
 * decides which mode applies. A missing key counts as auto-detect.
 */
package app.city.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.city.data.model.CityInfo;

public class CityPreferences {

    private static final String CITY_NAME = "city_name";

    private static final String AUTO_CITY = "auto_determine";

    private static final String CITY_FILE = "city_file";

    /**
     * Public so that CityRepositoryImpl can write the keys that loadCity reads.
     */
    public SharedPreferences preferences;

    public CityPreferences(Context context) {
        preferences = context.getSharedPreferences(CITY_FILE, Context.MODE_PRIVATE);
    }

    public boolean isAutoDetermine() {
        // A missing city_name defaults to the marker, so a fresh install reports true.
        return preferences.getString(CITY_NAME, AUTO_CITY).equals(AUTO_CITY);
    }

    public CityInfo loadCity() {

        // Returns null both in auto-detect mode and when nothing was saved. Missing secondary keys
        // come back as empty strings.
        if (!isAutoDetermine() && preferences.contains(CITY_NAME)) {
            CityInfo city = new CityInfo();
            city.city = preferences.getString(CITY_NAME, "");
            city.country = preferences.getString("city_country", "");
            city.area = preferences.getString("city_area", "");
            city.latitude = preferences.getString("latitude", "");
            city.longitude = preferences.getString("longitude", "");
            return city;
        }
        return null;
    }

}
