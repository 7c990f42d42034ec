/*
 * A lazily created singleton over the city_file preferences. getCity reads the stored fields
 * afresh on every call into a new CitySuggest. The listener list is kept here for others to
 * notify.
 */
package ru.velralin.browser.ui.city;

import android.content.Context;
import android.content.SharedPreferences;

import com.quarevel.lib.suggests.city.CitySuggest;

import java.util.ArrayList;
import java.util.List;

import app.rate.LocaleHelper;

import ru.velralin.browser.R;
import ru.velralin.browser.app.KMApplication;

/**
 * The chosen city, kept in the preferences file the current city screen also uses ("city_name"
 * holds "auto_determine" while the city is detected), and the listeners told of a change.
 */
public class CityPrefs {

    private static CityPrefs instance;

    final SharedPreferences preferences;
    public final List<CityChangeListener> listeners = new ArrayList<>();

    public static synchronized CityPrefs getInstance() {
        if (instance == null) {
            // Built on the application context, so the singleton holds no activity; the
            // synchronized method makes concurrent first calls share one instance.
            instance = new CityPrefs(KMApplication.getAppContext());
        }
        return instance;
    }

    private CityPrefs(Context context) {
        preferences = context.getSharedPreferences("city_file", Context.MODE_PRIVATE);
    }

    public void addListener(CityChangeListener listener) {
        // No duplicate check and no removal here; a listener added twice stays in the list twice.
        listeners.add(listener);
    }

    /**
     * The auto-detect choice comes back under the localized "auto determine" name, as the city
     * list shows it.
     */
    public CitySuggest getCity() {
        CitySuggest city = new CitySuggest();
        String name = preferences.getString("city_name", "auto_determine");
        // A missing city_name counts as auto-detect too. Example: with only latitude stored, name
        // and title both become the localized auto-determine text and longitude is null.
        city.name = "auto_determine".equals(name) ? LocaleHelper.getInstance().getString(R.string.auto_determine) : name;
        city.title = preferences.getString("title", city.name);
        city.latitude = preferences.getString("latitude", null);
        city.longitude = preferences.getString("longitude", null);
        return city;
    }

    public String getCityName() {
        return getCity().name;
    }
}
