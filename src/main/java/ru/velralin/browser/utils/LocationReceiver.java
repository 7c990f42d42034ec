/*
 * Has a single method, so it can be implemented with a lambda.
 */
package ru.velralin.browser.utils;

import android.location.Location;

/**
 * Receives the fixes that {@link LocationHelper} gets.
 */
public interface LocationReceiver {
    void onLocationChanged(Location location);
}
