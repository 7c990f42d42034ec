/*
 * Contract for a marker that supplies a map position, an image as drawable or resource, and an
 * anchor.
 */
package com.quarevel.lib.osmdroidmaps;

import android.graphics.drawable.Drawable;

import org.osmdroid.api.Marker;

public interface IOsmMapMarkerInfo {

	
	public double getLatitude();
	
	public double getLongitude();
	
	public Drawable getImageDrawable();
	
	public int getImageResource();
	
	public Marker.Anchor getAnchor();
}
