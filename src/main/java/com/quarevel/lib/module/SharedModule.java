package com.quarevel.lib.module;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public class SharedModule {
	
	
	// ===========================================================
	// Keys
	// ===========================================================
	
	/**
	 * device size <br>
	 * Configuration.SCREENLAYOUT_SIZE_SMALL = 1;<br>
	 * Configuration.SCREENLAYOUT_SIZE_LARGE = 3;<br>
	 * Configuration.SCREENLAYOUT_SIZE_NORMAL = 2;<br>
	 * Configuration.SCREENLAYOUT_SIZE_XLARGE = 4;<br>
	 */
	public static final String SHARED_PREFS_DEVICE_SIZE = "DEVICE_SIZE";
	/**
	 * Can be Configuration.ORIENTATION_PORTRAIT,
	 * Configuration.ORIENTATION_LANDSCAPE, or
	 * Configuration.ORIENTATION_SQUARE.
	 */
	public static final String SHARED_PREFS_SCREEN_ORIENTATION = "SCREEN_ORIENTATION";
	/**
	 * Absolute width of the available display size in pixels.
	 */
	public static final String SHARED_PREFS_SCREEN_WIDTH = "SCREEN_WIDTH";
	/**
	 * Absolute height of the available display size in pixels.
	 */
	public static final String SHARED_PREFS_SCREEN_HEIGHT = "SCREEN_HEIGHT";
	public static final String SHARED_PREFS_SCREEN_X_DPI = "SCREEN_XDPI";
	public static final String SHARED_PREFS_SCREEN_Y_DPI = "SCREEN_YDPI";
	public static final String SHARED_PREFS_IS_TABLET = "IS_TABLET";
	
	/**
	 * Flag telling MainActivity to clear its cache.
	 */
	public static final String SHARED_PREFS_CLEAR_CACHE_FROM_MAIN_ACTIVITY = "CLEAR_CACHE_MAIN";
	
	/**
	 * Estimated height of the status bar in pixels.
	 */
	public static final String SHARED_PREFS_STATUS_BAR_HEIGHT = "STATUS_BAR_HEIGHT";

	
	
	// ===========================================================
	// Shared Prefs
	// ===========================================================
	/**
	 * Preferences name.
	 */
	private static final String SHARED_PREFS_NAME = "TheSettings";
	
	
	
	// ===========================================================
	// Variables
	// ===========================================================
	private Context mContext;
	
	
	// ===========================================================
	// Constructors and Setup
	// ===========================================================
	public SharedModule(final Context context) {
		mContext = context;
	}

	// ===========================================================
	// Public
	// ===========================================================
	public SharedPreferences getPrefs() {
		// The same private preferences file backs every getter and setter, so keys share one
		// namespace.
		return mContext.getSharedPreferences(SHARED_PREFS_NAME,
				Context.MODE_PRIVATE);
	}

	public SharedPreferences.Editor getPrefsEditor() {
		return getPrefs().edit();
	}

	
	public int getIntPreference(final String key, final int defaultValue) {
		return getPrefs().getInt(key, defaultValue);
	}

	public void setIntPreference(final String key, final int value) {
		// Each setter commits on its own, synchronously, so update performs several separate disk
		// writes.
		getPrefsEditor().putInt(key, value).commit();
	}
	
	
	public float getFloatPreference(final String key, final float defaultValue) {
		return getPrefs().getFloat(key, defaultValue);
	}

	public void setFloatPreference(final String key, final float value) {
		getPrefsEditor().putFloat(key, value).commit();
	}
	
	
	public boolean getBooleanPreference(final String key, final boolean defaultValue) {
		return getPrefs().getBoolean(key, defaultValue);
	}

	public void setBooleanPreference(final String key, final boolean value) {
		getPrefsEditor().putBoolean(key, value).commit();
	}
	
	
	public String getStringPreference(final String key, final String defaultValue) {
		return getPrefs().getString(key, defaultValue);
	}

	public void setStringPreference(final String key, final String value) {
		getPrefsEditor().putString(key, value).commit();
	}
	
	/**
	 * Removes keys keyBase + 0 through keyBase + (count - 1), e.g. "item" with 3 removes item0,
	 * item1 and item2, all in one commit. A count of zero or less removes nothing.
	 */
	public void clearPreference(final String keyBase, final int count) {
		SharedPreferences.Editor editor = getPrefsEditor();
		for (int i = 0; i < count; ++i) {
			editor.remove(keyBase + i);
		}
		editor.commit();
	}
	
	/**
	 * Update cached values, like screen size and so on. 
	 * Requires a DisplayMetrics object, which can be fetched like this:
	 * 
	 * <pre class="prettyprint">
	 * DisplayMetrics metrics = new DisplayMetrics();
	 * context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
	 * mPrefs.update(metrics);
	 * </pre>
	 * @param pMetrics
	 */
	public void update(final DisplayMetrics pMetrics) {
		// Screen layout size.
		int screenSize = mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		// The mask leaves only the size bits, giving a value of 1 to 4, or 0 when the size is
		// undefined.
		setIntPreference(SHARED_PREFS_DEVICE_SIZE, screenSize);
		
		// Screen orientation.
		int orientation = mContext.getResources().getConfiguration().orientation;
		setIntPreference(SHARED_PREFS_SCREEN_ORIENTATION, orientation);

		setIntPreference(SHARED_PREFS_SCREEN_WIDTH, pMetrics.widthPixels);
		setIntPreference(SHARED_PREFS_SCREEN_HEIGHT, pMetrics.heightPixels);
		setFloatPreference(SHARED_PREFS_SCREEN_X_DPI, pMetrics.xdpi);
		setFloatPreference(SHARED_PREFS_SCREEN_Y_DPI, pMetrics.ydpi);
		// Large and xlarge layouts (3 and 4) count as tablets.
		setBooleanPreference(SHARED_PREFS_IS_TABLET,
				screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE);
		
		// Assumes 25 dp and converts it to pixels. At density 1.5 this is 37.5, which is stored as
		// 38 after rounding up.
		float statusBarHeight = 25 * pMetrics.density;
		setIntPreference(SHARED_PREFS_STATUS_BAR_HEIGHT, (int) Math.ceil(statusBarHeight));
	}
}
