/*
 * Singleton that routes location and address requests to CoordinatesGetter, AddressGetter and
 * KMGeoService, creating each one lazily from the Context stored by init, so init has to run
 * before any request. Coordinate requests carry a shared OnGeoSensorFailListener that calls
 * KMGeoService.requestByIp and hands the result to the caller's LocationListener. Address requests
 * wrap the caller's OnAddressFoundListener in a new RequestAddressListener. That listener first
 * asks AddressGetter's geocoder, and if that returns false it calls KMGeoService.requestByCoords,
 * turning the result into an Address with createAddressFromKmGeoResult. cancelRequests stops
 * whichever getters have been created.
 */
package com.quarevel.lib.manager;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.quarevel.lib.kmgeoservice.KMGeoResult;
import com.quarevel.lib.kmgeoservice.KMGeoService;
import com.quarevel.lib.kmgeoservice.KMGeoService.OnGotResultListener;
import com.quarevel.lib.location.AddressGetter;
import com.quarevel.lib.location.AddressGetter.OnAddressFoundListener;
import com.quarevel.lib.location.CoordinatesGetter;
import com.quarevel.lib.location.CoordinatesGetter.OnGeoSensorFailListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class KMLocationManager {
	
	/** constants */
	public static final int ACCURACY_BY_IP				= 3;
	
	/** members **/
	private static volatile KMLocationManager instance = null;
	/**
	 * Static flag that is only stored and returned here, through isUseWhenOnResume and
	 * setIsUseWhenOnResume.
	 */
	private static volatile boolean 		mIsUseWhenOnResume;
	/**
	 * Static, so every lazily built getter and service uses the Context from the latest init call.
	 */
	private static  Context mContext;
	/**
	 * Passed to CoordinatesGetter in both getMostAccurateCoordinates and getBestCachedLocation.
	 */
	private long mLocationTooOldTime;
	
	private KMGeoService mKmGeoService;
	
	private CoordinatesGetter mCoordinatesGetter;
	private AddressGetter mAddressGetter;
	/**
	 * Created once and reused by every coordinate request. It reads mKmGeoService when it fires,
	 * so mKmGeoService is created first in initKmGeoService.
	 */
	private OnGeoSensorFailListener mRequestKMGeoServiceListener;
	
	public static KMLocationManager getInstance() {
		if (instance == null) {
			instance = new KMLocationManager();
		}
		return instance;
	}
	
	private KMLocationManager() {
		
	}
	
	public void init(Context context, long locationTooOldTime) {
		this.mContext = context;
		this.mLocationTooOldTime = locationTooOldTime;
	}
	
	
	private void initAddressGetter() {
		if(this.mAddressGetter == null) {
			this.mAddressGetter = new AddressGetter(mContext);
		}
		this.initKmGeoService();
	}
	
	private void initCoordinatesGetter() {
		if(this.mCoordinatesGetter == null) {
			this.mCoordinatesGetter = new CoordinatesGetter(mContext);
		}
		
		this.initKmGeoService();
	}
	
	private void initKmGeoService() {
		if(this.mKmGeoService == null) {
			this.mKmGeoService = new KMGeoService(mContext);
		}
		if(mRequestKMGeoServiceListener == null) {
			mRequestKMGeoServiceListener = new OnGeoSensorFailListener() {
				
				@Override
				public void onGeoSensorFail(final LocationListener locationListener) {
					mKmGeoService.requestByIp(new OnGotResultListener() {
						
						@Override
						public void onGotResult(KMGeoResult result, int errorCode) {
							// A null or invalid result is reported as a null Location, so the
							// listener must accept null.
							if(result == null || !result.isValid()) {
								locationListener.onLocationChanged((Location) null);
								return;
							} 
							
							Location location = new Location("KM_GEO_PROVIDER");
							// If a coordinate string fails to parse, that coordinate stays 0.
							// Unlike createLocationFromKmGeoResult, this path sets no accuracy.
							float latitude = 0;
							float longitude = 0;
							try {
								latitude = Float.parseFloat(result.getLatitude());
								longitude = Float.parseFloat(result.getLongitude());
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
							location.setLatitude(latitude);
							location.setLongitude(longitude);
							if(locationListener != null) {
								locationListener.onLocationChanged(location);
							} 
							
						}
					});
				}
			};
		}
	}
	
	/** request address by current gps/network/passive coordinates */
	public void requestAddress(OnAddressFoundListener onAddressFoundListener, long maxWaitingTime, float maxAccuracyMeters) {
		this.initCoordinatesGetter();
		this.continueRequestAddress(onAddressFoundListener, maxWaitingTime, maxAccuracyMeters);
		
	}
	
	
	/** common method to get address */
	private void continueRequestAddress(OnAddressFoundListener onAddressFoundListener,
	            long maxWaitingTime, float maxAccuracyMeters) {
		// This overload passes false for pUseGps, so requestAddress always calls
		// getMostAccurateCoordinates without GPS.
		continueRequestAddress(onAddressFoundListener, maxWaitingTime, maxAccuracyMeters, false);
	}
		
	private void continueRequestAddress(OnAddressFoundListener onAddressFoundListener,
            						    long maxWaitingTime, float maxAccuracyMeters, boolean pUseGps) {
		 this.initKmGeoService();
		 this.initAddressGetter();
			 
			// The true argument turns on the requestByCoords fallback. Every
			// RequestAddressListener created in this class passes true.
			RequestAddressListener addressListener = new RequestAddressListener(true);
			addressListener.setAddressListener(onAddressFoundListener);
			mCoordinatesGetter.getMostAccurateCoordinates(maxAccuracyMeters, 
					 									  this.mLocationTooOldTime, 
					 									  addressListener, 
					 									  maxWaitingTime, 
					 									  mRequestKMGeoServiceListener, 
					 									  pUseGps);
		 
	}
	
		
	
	public void requestAddressByLocation(OnAddressFoundListener onAddressFoundListener, long maxWaitingTime, Location location) {
		this.initAddressGetter();
		this.initKmGeoService();
		// Uses a new listener for each call, so concurrent requests do not overwrite each other's
		// callback.
		RequestAddressListener addressListener = new RequestAddressListener(true);
		addressListener.setAddressListener(onAddressFoundListener);
		// The given location is handed over at once on the calling thread, so a null location
		// reports onAddressFound(null, 0f) straight away.
		addressListener.onLocationChanged(location);
	}
	
	
	public void requestCoordinates(LocationListener listener, long maxWaitingTime, boolean pUseGps) {
		this.initCoordinatesGetter();
		this.initKmGeoService();
		// An accuracy limit of 0 is passed here, unlike requestAddress, which forwards the
		// caller's maxAccuracyMeters.
		mCoordinatesGetter.getMostAccurateCoordinates(0, this.mLocationTooOldTime, listener, maxWaitingTime, mRequestKMGeoServiceListener, pUseGps);
	}
	
	public void requestCoordinates(LocationListener listener, long maxWaitingTime) {
		// The two-argument form passes true for pUseGps.
		requestCoordinates(listener, maxWaitingTime, true);
	}
	
	public Location getBestCachedLocation() {
		this.initCoordinatesGetter();
		return mCoordinatesGetter.getBestCachedLocation(this.mLocationTooOldTime);
	}

	
	
	
	public void cancelRequests() {
		if(mCoordinatesGetter != null) {
			mCoordinatesGetter.cancelUpdates();
		}
		
		if(mAddressGetter != null) {
			mAddressGetter.cancelRequest();
		}
	}
	
	 
	/** location results listener */
	private class RequestAddressListener implements LocationListener
	{
		private OnAddressFoundListener mAddressListener;
		private boolean mUseKmGeocoder;

		public RequestAddressListener(boolean useKmGeocoder) {
			this.mUseKmGeocoder = useKmGeocoder;
		}

		public void setAddressListener(OnAddressFoundListener addressListener) {
			this.mAddressListener = addressListener;
		}




		@Override
		public void onLocationChanged(Location location) {
			
			if(location == null) {
				if(mAddressListener != null) {
					mAddressListener.onAddressFound(null, 0f);
				}
			
			} else {
				// The accuracy is read before the asynchronous lookup, so the later callback
				// reports the accuracy of the input location, not of the geo-service result.
				final float accuracy = location.getAccuracy();
				// The geocoder is tried first, and only a false return leads to the geo-service
				// fallback below.
				final boolean gotAddress = mAddressGetter.requestNearestAddressFromGeocoder(location, mAddressListener);
				if(!gotAddress) { //if geocoder dont work or have no cache, we can try get adress by km-geo service
					if(this.mUseKmGeocoder) {
						String lat = String.valueOf(location.getLatitude());
						String lng = String.valueOf(location.getLongitude());
						mKmGeoService.requestByCoords(lat, lng, new OnGotResultListener() {
							
							@Override
							public void onGotResult(KMGeoResult result, int errorCode) {
								if(result == null || !result.isValid()) {
									if(mAddressListener != null) {
										mAddressListener.onAddressFound(null, 0f);
									}
								} else {
									List<Address> addresses = new ArrayList<Address>();
									Address address = createAddressFromKmGeoResult(result);
									addresses.add(address);
									if(mAddressListener != null) {
										mAddressListener.onAddressFound(addresses, accuracy);
									}
								}
							}
						});
					} else {
						if(mAddressListener != null) {
							mAddressListener.onAddressFound(null, 0f);
						}
					}
				}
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
	
	
	public Location createLocationFromKmGeoResult(KMGeoResult result) {
		Location location = new Location("KM_GEO_PROVIDER");
		float latitude = 0;
		float longitude = 0;
		try {
			latitude = Float.parseFloat(result.getLatitude());
			longitude = Float.parseFloat(result.getLongitude());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// ACCURACY_BY_IP is 3, and Location.setAccuracy takes it as meters. Coordinates that fail
		// to parse stay 0.
		location.setAccuracy(ACCURACY_BY_IP);
		return location;
	}
	
	public Address createAddressFromKmGeoResult(KMGeoResult result) {
		Address address = new Address(Locale.getDefault());
		// If parsing fails, the latitude or longitude is simply left unset on the Address.
		try {
			address.setLatitude(Double.parseDouble(result.getLatitude()));
			address.setLongitude(Double.parseDouble(result.getLongitude()));	
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		
		int addrCount = 0;
		String city = result.getName();
		String county = result.getCounty();
		String area = result.getState();
		
		if(city != null) {
			address.setLocality(city);
			address.setAddressLine(addrCount, city);
			addrCount++;
		}
		
		if(county != null) {
			address.setSubAdminArea(county);
			address.setAddressLine(addrCount, county);
			addrCount++;
		}
		
		if(area != null) {
			address.setAdminArea(area);
			address.setAddressLine(addrCount, area);
		}
		
		
		return address;
	}

	public static boolean isUseWhenOnResume() {
		return mIsUseWhenOnResume;
	}

	public static void setIsUseWhenOnResume(boolean pIsUseWhenOnResume) {
		mIsUseWhenOnResume = pIsUseWhenOnResume;
	}
	
	
	
}
