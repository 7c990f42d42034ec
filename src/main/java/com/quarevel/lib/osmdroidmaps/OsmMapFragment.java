/*
 * Shows an osmdroid map with a single marker overlay. onCreateView builds the map in code, applies
 * the zoom set beforehand and adds an empty overlay. showOneMarker then swaps in one marker and
 * recentres the map. It needs the view to exist first, because it uses both fields created there.
 */
package com.quarevel.lib.osmdroidmaps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;

import java.util.ArrayList;

/**
 * Fragment with an osmdroid map that shows one marker at a time, centred on it.
 */
public class OsmMapFragment extends Fragment {

	/**
	 * Tile size passed to the MapView constructor.
	 */
	private static final int TILE_SIZE_PIXELS = 256;

	/**
	 * Applied only in onCreateView, so setMapInitialZoom must come before the view is created.
	 */
	private int mInitialZoom = 1;
	private MapView mMapView;
	private ItemizedIconOverlay<OverlayItem> mMarkerOverlay;

	public void setMapInitialZoom(final int pZoom) {
		mInitialZoom = pZoom;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mMapView = new MapView(getActivity(), TILE_SIZE_PIXELS);
		mMapView.setMultiTouchControls(true);
		mMapView.getController().setZoom(mInitialZoom);
		// Taps on the marker are not handled.
		mMarkerOverlay = new ItemizedIconOverlay<OverlayItem>(getActivity(), new ArrayList<OverlayItem>(),
				new ItemizedIconOverlay.OnItemGestureListener<OverlayItem>() {
					@Override
					public boolean onItemSingleTapUp(int index, OverlayItem item) {
						// Returning false leaves the tap unconsumed.
						return false;
					}

					@Override
					public boolean onItemLongPress(int index, OverlayItem item) {
						return false;
					}
				});
		// The overlay is added once. Every showOneMarker call reuses it.
		mMapView.getOverlays().add(mMarkerOverlay);
		return mMapView;
	}

	/**
	 * Replaces the marker shown with the given one and centres the map on it; the title may be null.
	 */
	public void showOneMarker(final IOsmMapMarkerInfo pMarkerInfo, final String pTitle) {
		// The snippet is null. The point comes from the marker info's latitude and longitude.
		OverlayItem lItem = new OverlayItem(pTitle, null,
				new GeoPoint(pMarkerInfo.getLatitude(), pMarkerInfo.getLongitude()));
		lItem.setMarker(pMarkerInfo.getImageDrawable());
		// The anchor is mapped by constant name. valueOf throws IllegalArgumentException if that
		// name is not a HotspotPlace constant.
		lItem.setMarkerHotspot(OverlayItem.HotspotPlace.valueOf(pMarkerInfo.getAnchor().name()));
		// Clearing before adding keeps at most one marker.
		mMarkerOverlay.removeAllItems();
		mMarkerOverlay.addItem(lItem);
		mMapView.getController().setCenter(lItem.getPoint());
		// Forces a redraw after the overlay changes.
		mMapView.invalidate();
	}
}
