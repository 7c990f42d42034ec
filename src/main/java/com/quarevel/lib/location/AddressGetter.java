/*
 * Turns a location fix into its nearest address. The platform Geocoder runs on a new thread, and
 * the result is posted back to the main thread. A request counter makes sure only the latest
 * request, if not cancelled, reaches its listener.
 */
package com.quarevel.lib.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Looks up the address nearest to a fix with the platform Geocoder, off the main thread; the
 * listener is called on the main thread.
 */
public class AddressGetter {

	public interface OnAddressFoundListener {
		/** Null addresses (and 0 accuracy) when none was found. */
		void onAddressFound(List<Address> addresses, float accuracy);
	}

	private Context mContext;
	/**
	 * Bound to the main looper, so the listener runs there from whatever thread the request was
	 * made.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/** Counts the requests; a result is delivered only while its request is the latest one. */
	private volatile int mRequestNumber;

	public AddressGetter(Context pContext) {
		mContext = pContext;
	}

	/**
	 * Returns false, and calls nothing, when the device has no geocoder.
	 */
	public boolean requestNearestAddressFromGeocoder(final Location pLocation, final OnAddressFoundListener pListener) {
		if (!Geocoder.isPresent()) {
			return false;
		}
		// The number is taken before the thread starts. Any later request or cancelRequest then
		// makes this number stale.
		final int lRequestNumber = ++mRequestNumber;
		final Geocoder lGeocoder = new Geocoder(mContext, Locale.getDefault());
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<Address> lAddresses = null;
				try {
					// Asks for at most one address.
					lAddresses = lGeocoder.getFromLocation(pLocation.getLatitude(), pLocation.getLongitude(), 1);
				} catch (IOException e) {
					// A lookup failure leaves the list null, and the listener is told that nothing
					// was found.
					e.printStackTrace();
				}
				// An empty list is turned into null, so the listener sees a single form for "none
				// found".
				final List<Address> lFound = (lAddresses == null || lAddresses.isEmpty()) ? null : lAddresses;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Checked on the main thread just before delivery. For example, after
						// requests 1 and 2, request 1's result arrives when the counter is already
						// 2, so it is dropped.
						if (lRequestNumber != mRequestNumber || pListener == null) {
							return;
						}
						// The accuracy comes from the fix passed in, not from the address.
						pListener.onAddressFound(lFound, lFound == null ? 0f : pLocation.getAccuracy());
					}
				});
			}
		}).start();
		return true;
	}

	/** The result of a running request is dropped. */
	public void cancelRequest() {
		// Bumping the counter makes the pending result's number stale, so its posted delivery
		// returns without calling the listener.
		mRequestNumber++;
	}
}
