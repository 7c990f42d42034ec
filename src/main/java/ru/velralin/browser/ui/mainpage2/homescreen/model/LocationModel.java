package ru.velralin.browser.ui.mainpage2.homescreen.model;

import android.location.Location;

import l.g_2;

/**
 * Supplies the device location and checks whether location permission has been granted.
 */
public interface LocationModel {

    g_2<Location> getLocation();

    boolean isLocationPermissionsGranted();

    void removeUpdates();
}
