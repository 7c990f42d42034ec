/*
 * Shows the device's own position as a single person marker on an osmdroid map, driven by system
 * location updates. requestUpdates subscribes one shared listener to the GPS and network
 * providers, and each fix goes through update, which moves a reused point and adds the marker on
 * the first fix. cancelUpdates unsubscribes that listener. A null location removes the marker
 * until the next fix.
 */
package com.quarevel.lib.osmdroidmaps;

import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.MotionEvent;

import com.quarevel.lib.location.LocationCompare;

import java.util.ArrayList;

import org.osmdroid.ResourceProxy;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;

public class KmMyLocationOverlay extends
		ItemizedIconOverlay<OverlayItem> {

	
	// ===========================================================
	// Constants
	// ===========================================================
	private static final int MIN_LOCATION_UPDATE_DISTANCE_METERS = 1;
	/**
	 * Passed as minTime and minDistance to requestLocationUpdates, so a provider reports at most
	 * about once per second and only after a move of at least one meter.
	 */
	private static final int MIN_LOCATION_UPDATE_TIME_MILLIS     = 1000;

	
	
	// ===========================================================
	// Variables
	// ===========================================================
	private Location			mCurrentLocation;

	/**
	 * Shared with mLocationItem, so changing its coordinates moves the marker without rebuilding
	 * the item.
	 */
	private GeoPoint			mLocationPoint;
	
	private OverlayItem 		mLocationItem;
	
	private MapView				mMapView;
	
	/**
	 * Guards against adding mLocationItem to the overlay more than once.
	 */
	private boolean 			mPointAdded;

	private LocationListener	mLocationListener;

	
	
	// ===========================================================
	// Constructors
	// ===========================================================
	/**
	 * @param pResourceProxy
	 *            the object that will get bitmap resources from.
	 */
	public KmMyLocationOverlay(
			final ResourceProxy pResourceProxy,
			final MapView mapView) {
		// The list starts empty and the tap listener is null, so no marker shows until the first
		// location arrives.
		super(new ArrayList<OverlayItem>(), null, pResourceProxy);
		
		mMapView = mapView;
		
		// The point is a placeholder at 0,0. It is only displayed after update has written real
		// coordinates into it.
		mLocationPoint = new GeoPoint(0, 0);
		mLocationItem = new OverlayItem(null, null, mLocationPoint);
		mLocationItem.setMarker(new BitmapDrawable(
				mapView.getResources(),
				pResourceProxy.getBitmap(ResourceProxy.bitmap.person)));
		// Centers the person image on the point instead of anchoring it at one edge.
		mLocationItem.setMarkerHotspot(OverlayItem.HotspotPlace.CENTER);
		
		mPointAdded = false;
		
		mLocationListener = new LocationListener() {

			@Override
			public void onStatusChanged(String provider, int status,
					Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}

			@Override
			public void onLocationChanged(Location location) {
				update(location);

			}
		};
	}


	/**
	 * Reports every single tap as handled, so the base overlay's item-tap handling is never
	 * reached.
	 */
	@Override
	public boolean onSingleTapUp(final MotionEvent event, final MapView mapView) {
		return true;
	}

	public void update(final Location location) {
		// Repeated fixes at the same position skip the marker update and the redraw.
		if (LocationCompare.positionsDiffer(location, mCurrentLocation)) {

			mCurrentLocation = location;
			if (location == null) {
				// Resetting the flag lets the next non-null fix add the marker again.
				this.removeAllItems();
				mPointAdded = false;
				
			}
			else {
				// Coordinates are stored as microdegrees. For example, a latitude of 52.5200123
				// becomes round(52520012.3), which is 52520012.
				mLocationPoint
						.setLatitudeE6((int) Math
								.round(
										location.getLatitude() * 1e6d));
				mLocationPoint
						.setLongitudeE6((int) Math
								.round(location
										.getLongitude() * 1e6d));
				// Update View
				if (!mPointAdded) {
					this.addItem(mLocationItem);
					mPointAdded = true;
				}

			}

			if (mMapView != null) {
				mMapView.invalidate();
			}	
		}
	}
	

	
	/**
	 * Both providers feed the same listener, so the marker follows whichever fix arrives most
	 * recently. A provider missing on the device is skipped.
	 */
	public void requestUpdates(final LocationManager locationManager) {
		if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_LOCATION_UPDATE_TIME_MILLIS, MIN_LOCATION_UPDATE_DISTANCE_METERS, mLocationListener);
		}
		if (locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_LOCATION_UPDATE_TIME_MILLIS, MIN_LOCATION_UPDATE_DISTANCE_METERS, mLocationListener);
		}
		
	}
	
	public void cancelUpdates(final LocationManager locationManager) {
		// Removing the listener ends its updates from every provider it was registered with.
		locationManager.removeUpdates(mLocationListener);
	}


	// ===========================================================
	// Getters
	// ===========================================================
	public Location getCurrentLocation() {
		return mCurrentLocation;
	}

}
