/*
 * Single shared LocationListener around the system LocationManager. Callers register it for
 * updates themselves, and each fix reaches whichever LocationReceiver is in listener at that
 * moment.
 */
package ru.velralin.browser.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

/**
 * One location listener for the app: callers read cached fixes, request updates with this helper
 * as the listener, and get each fix passed on to {@link #listener}.
 */
public final class LocationHelper implements LocationListener {
    private static LocationHelper sInstance;

    public final LocationManager locationManager;
    /**
     * Holds one receiver at a time: assigning replaces the previous one, and null drops incoming
     * fixes.
     */
    public LocationReceiver listener;

    private LocationHelper(final Context pContext) {
        // Taken from the application context, so the singleton keeps no Activity alive. The
        // context passed to later getInstance calls is ignored.
        locationManager = (LocationManager) pContext.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized LocationHelper getInstance(final Context pContext) {
        if (sInstance == null) {
            sInstance = new LocationHelper(pContext);
        }
        return sInstance;
    }

    /**
     * @return the provider's cached fix, or null when there is none or location access is not
     * granted
     */
    public Location getLastKnownLocation(final String pProvider) {
        try {
            return locationManager.getLastKnownLocation(pProvider);
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    public void stopUpdates() {
        // Removes this listener from every provider it was registered with.
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(final Location location) {
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }
}
