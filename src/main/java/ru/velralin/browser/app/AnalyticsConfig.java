/*
 * Returns the settings preferences through the application instance's config manager, which is
 * looked up again on every call.
 */
package ru.velralin.browser.app;

import android.content.SharedPreferences;

/**
 * Where the statistics switch SPUTNIK_STATS lives: the app's settings file.
 */
public class AnalyticsConfig {

	/**
	 * Valid once MainApplication.onCreate has created the config manager.
	 */
	public static SharedPreferences get() {
		return KMApplication.instance.getConfigManager().getPreferences();
	}
}
