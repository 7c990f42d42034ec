/*
 * Forwards analytics calls to FlurryAgent only while the shared useFlurry switch is on; otherwise
 * every method does nothing. The switch starts off, so all calls are no-ops until
 * setUseFlurry(true) runs.
 */
package com.quarevel.lib.statistics;

import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.util.Map;

/**
 * Универсальная ссылка биба для Стата
 *
 */
public class StatsManager {

	/**
	 * It is volatile, so a change made by setUseFlurry on one thread is seen by calls on other
	 * threads.
	 */
	private static volatile boolean useFlurry = false;
	
	public static void setUseFlurry(boolean useFlurry) {
		StatsManager.useFlurry = useFlurry;		
	}

	/** set track detailed location */
	public static void setTrackDetailedLocation(boolean flag) {
		if (useFlurry) {
			FlurryAgent.setReportLocation(flag);
		}
	}
	
	public static boolean getUseFlurry() {
		return useFlurry;
	}

	/**
	 * Method for flurry
	 */
	public static void onStartSession(Context c, String appId) {
		if (useFlurry) {
			FlurryAgent.onStartSession(c, appId);
		}
	}

	/**
	 * Method for flurry
	 */
	public static void onEndSession(Context c) {
		if (useFlurry) {
			FlurryAgent.onEndSession(c);
		}
	}

	public static void logEvent(String eventId) {
		if (useFlurry) {
			FlurryAgent.logEvent(eventId);
		}
	}

	public static void logEvent(String eventId, Map<String, String> params) {
		if (useFlurry) {
			FlurryAgent.logEvent(eventId, params);
		}
	}

	public static void setUserId(String userId) {
		if (useFlurry) {
			FlurryAgent.setUserId(userId);
		}
	}

	public static void setUseHttps(boolean flag) {
		if (useFlurry) {
			FlurryAgent.setUseHttps(flag);
		}
	}

}
