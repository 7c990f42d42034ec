/*
 * Writes verbose messages to the Android log under one fixed tag.
 */
package com.quarevel.lib.logger;

import android.util.Log;

/**
 * The library's verbose log.
 */
public class KMLog {

	private static final String TAG = "KMLog";

	public static void v(String pMessage) {
		// A shared tag lets all library lines be filtered together.
		Log.v(TAG, pMessage);
	}
}
