package app.rate;

import android.content.Context;
import android.content.SharedPreferences;

public class RatePrefs {

    public static volatile RatePrefs instance;

    public static class RateConfig {

        public int maxRating;

        public RateConfig(int sessonth, int timeth, int promth, int maxRating) {
            this.maxRating = maxRating;
        }
    }

    private static String APP_SESSION = "APP_SESSION";
    private static String APP_IS_RATED = "APP_IS_RATED";

    public SharedPreferences prefs;
    public RateConfig config;

    public RatePrefs(Context ctx) {
        // All rating state is kept in the private preferences file "RATE_PREFS".
        prefs = ctx.getSharedPreferences("RATE_PREFS", Context.MODE_PRIVATE);
        prefs.getInt(APP_SESSION, 0);
        boolean rated = prefs.getBoolean(APP_IS_RATED, false);

        // The config is rebuilt on every construction with a maximum rating of 5 and is not read
        // from the preferences.
        config = new RateConfig(3, 10, 3, 5);
    }

}
