/*
 * Asks the PackageManager whether packages are installed or launchable, and builds store intents
 * from a market link.
 */
package com.quarevel.lib.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Queries about installed packages and links into the Google Play store.
 */
public class PackageUtil {
	private static final String GOOGLE_PLAY_PACKAGE = "com.android.vending";
	private static final String GOOGLE_PLAY_URL = "market://details?id=";

	/**
	 * Returns the package's launch intent, or null when it is not installed (or has no launcher).
	 */
	public static Intent getIntentForPackage(Context context, String packageName) {
		// Returns null when the package has no launch intent.
		return context.getPackageManager().getLaunchIntentForPackage(packageName);
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			// Flags 0, so only the package's existence is checked.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isPresentGooglePlay(Context context) {
		// Checks for the store's package by its fixed name.
		return isAppInstalled(context, GOOGLE_PLAY_PACKAGE);
	}

	/**
	 * Store link prefix; the package id is appended to it.
	 */
	public static String getGooglePlayUrl() {
		// The caller appends a package name to this prefix to form a link for getMarketIntent.
		return GOOGLE_PLAY_URL;
	}

	/**
	 * Intent that opens the app's store page.
	 */
	public static Intent getMarketIntent(String marketLink) {
		// The link is parsed as given, and ACTION_VIEW lets the system pick the app.
		return new Intent(Intent.ACTION_VIEW, Uri.parse(marketLink));
	}
}
