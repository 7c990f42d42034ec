package com.quarevel.lib.suggests.city;

import com.quarevel.lib.suggests.ISuggestItem;

/**
 * One suggested city; the list shows its display string.
 */
public class KMCitySuggestItem implements ISuggestItem {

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
	}

	public void setCountry(String pCountry) {
		mCountry = pCountry;
	}

	public void setLatitude(String pLatitude) {
		mLatitude = pLatitude;
	}

	public void setLongitude(String pLongitude) {
		mLongitude = pLongitude;
	}

	public void setDisplayString(String pDisplayString) {
		mDisplayString = pDisplayString;
	}

	@Override
	public CharSequence getTitle() {
		return mDisplayString;
	}
}
