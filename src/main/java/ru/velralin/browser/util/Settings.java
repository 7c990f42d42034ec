/*
 * Process-wide settings object. The first getInstance call reads four flags from the private
 * "TheSettings" preferences into public fields. Each setter changes a field and writes it back
 * asynchronously with apply. Site ratings live in a separate "SiteRatings" file and are written by
 * a static method that needs no instance.
 */
package ru.velralin.browser.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import ru.velralin.browser.app.KMApplication;

/**
 * Settings of the old settings and tooltip screens, kept in the "TheSettings" preferences beside
 * the child mode password, and the ratings the user gave to sites.
 */
public class Settings {

    private static final String PREFS_NAME = "TheSettings";
    private static final String SITE_RATINGS_PREFS_NAME = "SiteRatings";

    /**
     * Created lazily on first use and never replaced, so every caller shares the same field
     * values.
     */
    private static Settings instance;

    private final Context context;
    private final SharedPreferences preferences;

    /** State of the tooltip pages' checkbox. */
    public boolean checked;
    public boolean toggleEnabled;
    public boolean ratingSitesEnabled;
    /** Leaves the child mode row out of the settings list. */
    public boolean childModeHidden;

    public static synchronized Settings getInstance() {
        if (instance == null) {
            instance = new Settings(KMApplication.getAppContext());
        }
        return instance;
    }

    private Settings(Context context) {
        this.context = context;
        // The stored values are read only here. Later changes to the preferences file made
        // elsewhere do not reach the fields.
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        checked = preferences.getBoolean("TOOLTIPS_CHECKED", false);
        toggleEnabled = preferences.getBoolean("TOGGLE_ENABLED", true);
        ratingSitesEnabled = preferences.getBoolean("RATING_SITES_ENABLED", true);
        childModeHidden = preferences.getBoolean("CHILD_MODE_HIDDEN", false);
    }

    public boolean isChildModeEnabled() {
        return Utils.isChildrenMode(context);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        // Assigning the public field directly changes memory only. The setter also persists the
        // value under the same key the constructor reads.
        preferences.edit().putBoolean("TOOLTIPS_CHECKED", checked).apply();
    }

    public void setToggleEnabled(boolean toggleEnabled) {
        this.toggleEnabled = toggleEnabled;
        preferences.edit().putBoolean("TOGGLE_ENABLED", toggleEnabled).apply();
    }

    public void setRatingSitesEnabled(boolean ratingSitesEnabled) {
        this.ratingSitesEnabled = ratingSitesEnabled;
        preferences.edit().putBoolean("RATING_SITES_ENABLED", ratingSitesEnabled).apply();
    }

    /**
     * Keeps the latest rating per host, with the address and title of the page it was given on.
     */
    public static void saveSiteRating(String url, String host, String title, boolean isGood) {
        JSONObject rating = new JSONObject();
        try {
            rating.put("url", url);
            rating.put("title", title);
            rating.put("good", isGood);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // Keyed by host, so a new rating for the same host replaces the previous one. Two pages of
        // one site keep only the last url and title.
        KMApplication.getAppContext().getSharedPreferences(SITE_RATINGS_PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString(host, rating.toString()).apply();
    }
}
