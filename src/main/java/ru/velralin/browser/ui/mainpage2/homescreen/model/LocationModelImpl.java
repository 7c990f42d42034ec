/*
 * Turns the settings or the system location service into an Observable of one location. The
 * constructor fills context and cityPreferencesModule from the app component, and getLocation
 * needs both. The work runs again for each subscription. The listener field is shared between a
 * pending wait and removeUpdates, which both unregisters it and clears it, so at most one listener
 * is registered at a time.
 */
package ru.velralin.browser.ui.mainpage2.homescreen.model;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import app.city.data.model.CityInfo;
import app.city.data.prefs.CityPreferences;
import app.di.DaggerAppComponent;

import rx.Observable;

import ru.velralin.browser.app.KMApplication;

/**
 * Location for the weather row. A city chosen in the settings gives its stored coordinates; with
 * "auto determine" the last known fix is emitted (null when there is none, so the server picks the
 * place); when there was none, the next fix from the system follows when it arrives, unless
 * removeUpdates stops the wait. Without location permission the stream fails.
 */
public class LocationModelImpl implements LocationModel {

    /**
     * The fields are public because the generated injector sets them directly.
     */
    public Context context;

    public CityPreferences cityPreferencesModule;

    public LocationListener listener;

    public LocationModelImpl() {
        DaggerAppComponent component = (DaggerAppComponent) KMApplication.appComponent;
        // Each call to a provider's get supplies the object that the component gives out.
        LocationModelImpl_MembersInjector.injectContext(this, component.contextProvider.get());
        LocationModelImpl_MembersInjector.injectCityPreferencesModule(this, component.cityPreferencesProvider.get());
    }

    @Override
    public Observable<Location> getLocation() {
        return Observable.create(subscriber -> {
            // A saved city always wins, and the permission check is skipped, because its
            // coordinates are already stored.
            CityInfo city = cityPreferencesModule.loadCity();
            if (city != null) {
                // Giving the provider an empty name is enough for a location built by hand.
                Location location = new Location("");
                // The coordinates are stored as text. For example, "55.75" parses to 55.75. A
                // value that is not a number makes parseDouble throw.
                location.setLatitude(Double.parseDouble(city.latitude));
                location.setLongitude(Double.parseDouble(city.longitude));
                subscriber.onNext(location);
                subscriber.onCompleted();
                return;
            }
            if (!isLocationPermissionsGranted()) {
                subscriber.onError(new SecurityException("no location permission"));
                return;
            }
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Providers are tried in order network, passive, then GPS, taking the first cached fix.
            Location location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location == null) {
                location = manager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            }
            if (location == null) {
                location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            // The value is emitted even when it is null, so the subscriber gets an answer at once,
            // before any wait for a new fix.
            subscriber.onNext(location);
            if (location != null) {
                subscriber.onCompleted();
                return;
            }
            // Any listener left by an earlier subscription is removed before the new one is
            // created.
            removeUpdates();
            listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location fix) {
                    // The listener unregisters itself before it emits, so only the first new fix
                    // is delivered.
                    removeUpdates();
                    subscriber.onNext(fix);
                    subscriber.onCompleted();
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
            // The network provider is preferred over GPS. A minimum time of 0 and distance of 0
            // ask for the first fix as soon as it comes. If neither provider is enabled, nothing
            // is requested and the stream stays open after the null.
            if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0.0F, listener);
            } else if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0.0F, listener);
            }
        });
    }

    @Override
    public boolean isLocationPermissionsGranted() {
        // Either fine or coarse permission is enough.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void removeUpdates() {
        if (listener != null) {
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(listener);
            listener = null;
        }
    }
}
