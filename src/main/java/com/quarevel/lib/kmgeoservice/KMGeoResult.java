/*
 * Carries one geo-service place as plain strings, filled through setters by a parser. Validity
 * depends on the coordinates alone.
 */
package com.quarevel.lib.kmgeoservice;

import com.quarevel.lib.loader.BaseRequestResult;

/**
 * A place found by the geo service: its coordinates (as sent) and its name, county and state.
 * Valid only with both coordinates.
 */
public class KMGeoResult extends BaseRequestResult {

	/**
	 * Coordinates stay the strings received and are never parsed as numbers here.
	 */
	private String mLatitude;
	private String mLongitude;
	private String mName;
	private String mCounty;
	private String mState;

	/**
	 * Both coordinate strings must be non-null and non-empty for the result to count. Name, county
	 * and state may be missing. A list handler drops any result that fails this check.
	 */
	@Override
	public boolean isValid() {
		return mLatitude != null && mLatitude.length() > 0 && mLongitude != null && mLongitude.length() > 0;
	}

	public String getLatitude() {
		return mLatitude;
	}

	public void setLatitude(String pLatitude) {
		mLatitude = pLatitude;
	}

	public String getLongitude() {
		return mLongitude;
	}

	public void setLongitude(String pLongitude) {
		mLongitude = pLongitude;
	}

	public String getName() {
		return mName;
	}

	public void setName(String pName) {
		mName = pName;
	}

	public String getCounty() {
		return mCounty;
	}

	public void setCounty(String pCounty) {
		mCounty = pCounty;
	}

	public String getState() {
		return mState;
	}

	public void setState(String pState) {
		mState = pState;
	}
}
