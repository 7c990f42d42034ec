/*
 * Contract for streaming the device location, checking the permission and stopping updates.
 */
package ru.velralin.browser.ui.mainpage2.homescreen.model;

import android.location.Location;

import rx.Observable;

public interface LocationModel {

    Observable<Location> getLocation();

    boolean isLocationPermissionsGranted();

    void removeUpdates();
}
