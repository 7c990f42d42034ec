/*
 * Stores the parts of one suggested city. The setters for city, coordinates and display string
 * also copy into the public CitySuggest fields. That way code reading those fields sees the same
 * values. The list shows the display string.
 */
package com.quarevel.lib.suggests.city;

import com.quarevel.lib.suggests.ISuggestItem;

/**
 * One suggested city; the list shows its display string.
 */
public class KMCitySuggestItem extends CitySuggest {

	/**
	 * Header, area and country are only stored, and nothing here reads them.
	 */
	private String mHeader;
	private String mArea;
	private String mCity;
	private String mCountry;
	private String mLatitude;
	private String mLongitude;
	private String mDisplayString;

	public void setHeader(String pHeader) {
		mHeader = pHeader;
	}

	public void setArea(String pArea) {
		mArea = pArea;
	}

	public void setCity(String pCity) {
		mCity = pCity;
		name = pCity;
	}

	public void setCountry(String pCountry) {
		mCountry = pCountry;
	}

	public void setLatitude(String pLatitude) {
		mLatitude = pLatitude;
		latitude = pLatitude;
	}

	public void setLongitude(String pLongitude) {
		mLongitude = pLongitude;
		longitude = pLongitude;
	}

	public void setDisplayString(String pDisplayString) {
		mDisplayString = pDisplayString;
		title = pDisplayString;
	}

	@Override
	public CharSequence getTitle() {
		// Reads mDisplayString, which setDisplayString keeps equal to title. A direct write to
		// title does not change what this returns.
		return mDisplayString;
	}
}
