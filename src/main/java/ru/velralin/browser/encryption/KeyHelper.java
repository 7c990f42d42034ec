/*
 * Keeps one random key string in app-private shared preferences. getKey reads it through loadKey
 * and, if it is missing or empty, calls createKey and reads it again. createKey stores the
 * lowercase MD5 hex of a SecureRandom long, or the preference-name constant if hashing gave too
 * short a result. clearKey writes null, which removes the entry, so the next getKey makes a new
 * key.
 */
package ru.velralin.browser.encryption;

import java.security.SecureRandom;

import android.content.Context;
import android.content.SharedPreferences;

import ru.welvivel.api.util.Log;
import ru.velralin.browser.app.KMApplication;

public class KeyHelper {
	private static final String PREF_FILE_NAME = "hmgdsdsf";
	private static final String PREF_NAME = "sdjfjag";
	private static boolean IS_DEBUG = true;

	public static String getKey() {
		String lResult = loadKey();
		if (lResult == null || lResult.length() == 0) {
			createKey();
			lResult = loadKey();
		}
		// This is reached only if the freshly written key still reads back empty; the constant is
		// then returned without being stored.
		if (lResult == null || lResult.length() == 0) {
			lResult = PREF_NAME;
			if(IS_DEBUG)
				Log.w("Used a static key");
		}
		return lResult;
	}

	private static void createKey() {
		boolean lIsSuccessfully = true;
		String seed = String.valueOf(new SecureRandom().nextLong());
		String tempMd5 = MdFive.getValue(seed);
		// MdFive returns an empty string when MD5 is unavailable, so this check catches that case,
		// while its normal 32-character output passes.
		if(tempMd5.length() < PREF_NAME.length()){
			lIsSuccessfully = false;
			tempMd5 = PREF_NAME;
		}
		SharedPreferences preferences = KMApplication.getAppContext().getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(PREF_NAME, tempMd5);
		// commit writes synchronously, so the value is saved before getKey loads it back.
		editor.commit();
		if(IS_DEBUG)
			Log.w("Key created" + (lIsSuccessfully ? "" : " not") + " successfully.");
	}

	private static String loadKey() {
		SharedPreferences preferences = KMApplication.getAppContext().getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
		return preferences.getString(PREF_NAME, null);
	}

	public static void clearKey() {
		SharedPreferences preferences = KMApplication.getAppContext().getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(PREF_NAME, null);
		editor.commit();
	}

}
