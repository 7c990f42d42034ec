/*
 * Picks a device location for a caller. It first tries the freshest accurate last-known fix.
 * Otherwise it listens to enabled providers until an update is accurate enough or the waiting time
 * runs out. Then it delivers the best fix seen, or calls the fail listener, or passes null. The
 * update listeners and the pending timeout live in fields, so a new call or cancelUpdates tears
 * down the previous search.
 */
package com.quarevel.lib.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the most accurate fix of the device's providers: a fresh cached one when it is accurate
 * enough, else the best of the updates that come within the waiting time. When no provider gives a
 * fix, the sensor-fail listener is asked instead.
 */
public class CoordinatesGetter {

	public interface OnGeoSensorFailListener {
		void onGeoSensorFail(LocationListener locationListener);
	}

	private LocationManager mLocationManager;
	/**
	 * Main-thread handler that runs the timeout.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Listeners registered with LocationManager. cancelUpdates unregisters them all.
	 */
	private List<LocationListener> mUpdateListeners = new ArrayList<LocationListener>();
	/**
	 * The pending timeout. It is null when no search is waiting.
	 */
	private Runnable mTimeout;

	public CoordinatesGetter(Context pContext) {
		mLocationManager = (LocationManager) pContext.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * A max accuracy of 0 or less takes any fix. The listener gets exactly one fix, or the fail
	 * listener is called (with null to the listener when there is none).
	 */
	public void getMostAccurateCoordinates(final float pMaxAccuracy, long pLocationTooOldTime, final LocationListener pListener,
										   long pMaxWaitingTime, final OnGeoSensorFailListener pFailListener, boolean pUseGps) {
		// Any earlier search is stopped first, so its updates and timeout cannot reach this call's
		// listener.
		cancelUpdates();
		// A fresh cached fix that is accurate enough answers at once, and no updates are
		// requested.
		final Location lCached = getBestCachedLocation(pLocationTooOldTime);
		if (lCached != null && isAccurate(lCached, pMaxAccuracy)) {
			pListener.onLocationChanged(lCached);
			return;
		}

		// A one-element array, so the anonymous listeners can replace it. It starts with the
		// cached fix, which is either fresh but too coarse, or null.
		final Location[] lBest = {lCached};
		LocationListener lUpdateListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				// A smaller accuracy radius is better. For example, with best at 50 m, an update
				// at 30 m replaces it.
				if (lBest[0] == null || location.getAccuracy() < lBest[0].getAccuracy()) {
					lBest[0] = location;
				}
				// The first accurate update ends the search. cancelUpdates also removes the
				// timeout, so the listener is called only once.
				if (isAccurate(location, pMaxAccuracy)) {
					cancelUpdates();
					pListener.onLocationChanged(location);
				}
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		};
		// Only enabled providers are used. The passive provider is always skipped, and GPS is
		// skipped unless pUseGps is set.
		for (String lProvider : mLocationManager.getProviders(true)) {
			if (LocationManager.PASSIVE_PROVIDER.equals(lProvider) || (!pUseGps && LocationManager.GPS_PROVIDER.equals(lProvider))) {
				continue;
			}
			try {
				// A minimum time and distance of 0 ask for every update. Updates are delivered on
				// the main looper.
				mLocationManager.requestLocationUpdates(lProvider, 0, 0, lUpdateListener, Looper.getMainLooper());
				// One listener object serves every provider, so it is stored once, and one
				// removeUpdates covers them all.
				if (!mUpdateListeners.contains(lUpdateListener)) {
					mUpdateListeners.add(lUpdateListener);
				}
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}

		// When time runs out: the best fix so far, else the fail listener, else null to the
		// listener.
		mTimeout = new Runnable() {
			@Override
			public void run() {
				cancelUpdates();
				if (lBest[0] != null) {
					pListener.onLocationChanged(lBest[0]);
				} else if (pFailListener != null) {
					pFailListener.onGeoSensorFail(pListener);
				} else {
					pListener.onLocationChanged((Location) null);
				}
			}
		};
		// With no provider to listen to there is nothing to wait for.
		if (mUpdateListeners.isEmpty()) {
			// Runs at once on the caller's thread, before this method returns.
			mTimeout.run();
		} else {
			// The waiting time is in milliseconds.
			mHandler.postDelayed(mTimeout, pMaxWaitingTime);
		}
	}

	/**
	 * The most accurate last known fix of all providers that is not older than pLocationTooOldTime
	 * ms, or null.
	 */
	public Location getBestCachedLocation(long pLocationTooOldTime) {
		Location lBest = null;
		long lNow = System.currentTimeMillis();
		// Covers all providers, including disabled ones.
		for (String lProvider : mLocationManager.getAllProviders()) {
			Location lLocation;
			try {
				lLocation = mLocationManager.getLastKnownLocation(lProvider);
			} catch (SecurityException e) {
				continue;
			}
			// The age is wall-clock time minus the fix time. For example, with a limit of 60000, a
			// fix 90 s old is skipped.
			if (lLocation == null || lNow - lLocation.getTime() > pLocationTooOldTime) {
				continue;
			}
			// The smallest accuracy radius wins.
			if (lBest == null || lLocation.getAccuracy() < lBest.getAccuracy()) {
				lBest = lLocation;
			}
		}
		return lBest;
	}

	public void cancelUpdates() {
		// Does nothing when no timeout is pending and no listener is registered.
		if (mTimeout != null) {
			mHandler.removeCallbacks(mTimeout);
			mTimeout = null;
		}
		for (LocationListener lListener : mUpdateListeners) {
			mLocationManager.removeUpdates(lListener);
		}
		mUpdateListeners.clear();
	}

	private static boolean isAccurate(Location pLocation, float pMaxAccuracy) {
		// A limit of 0 or less accepts any fix. Otherwise the fix must report an accuracy within
		// the limit. For example, with a limit of 25, 20 m passes, while 30 m or no accuracy
		// fails.
		return pMaxAccuracy <= 0 || (pLocation.hasAccuracy() && pLocation.getAccuracy() <= pMaxAccuracy);
	}
}
