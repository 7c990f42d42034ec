/*
 * Tells whether two possibly null location fixes have different positions. Latitude and longitude
 * are compared, and every other field is ignored.
 */
package com.quarevel.lib.location;

import android.location.Location;

/**
 * Compares two fixes by position only.
 */
public class LocationCompare {

	/** True when exactly one of them is null, or both are there with another latitude or longitude. */
	public static boolean positionsDiffer(Location pFirst, Location pSecond) {
		if (pFirst == null || pSecond == null) {
			// Two nulls give false, and a single null gives true.
			return pFirst != pSecond;
		}
		// The doubles are compared exactly, so any tiny shift counts as a move. Altitude, time and
		// accuracy are ignored.
		return pFirst.getLatitude() != pSecond.getLatitude() || pFirst.getLongitude() != pSecond.getLongitude();
	}
}
