/*
 * Draws nothing and watches touch gestures on a map to tell an external listener when a
 * user-driven scroll starts and finishes. ACTION_DOWN records the map center and clears the moved
 * flag. Each ACTION_MOVE compares the center in microdegrees and fires the start callback once per
 * gesture. On ACTION_UP, a gesture that moved the map either hands off to the
 * OnMapScrollListener's tracking while that listener reports the map still moving, or reports the
 * finish at once. Callbacks reach the caller only after setOnMapScrollListener has been called.
 */
package com.quarevel.lib.osmdroidmaps;

import android.graphics.Canvas;
import android.util.Log;
import android.view.MotionEvent;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.google.wrapper.v2.OnMapScrollListener;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;

public class ScrollTrackingOverlay extends Overlay {

	
	// ===========================================================
	// Variables
	// ===========================================================
	private IGeoPoint 						mPreviousCenter;
	private OnMapScrollListener 			mMapListener;
	/**
	 * Set once the center changes during the current gesture, and cleared on both ACTION_DOWN and
	 * ACTION_UP.
	 */
	private boolean							mMapHasMoved;
	
	private OnScrollListener 				mExternalScrollListener;
	
	
	
	// ===========================================================
	// Constructors
	// ===========================================================
	/**
	 * Constructor.
	 * 
	 * @param mapView
	 *            the map to draw on.
	 */
	public ScrollTrackingOverlay(final MapView mapView) {
		super(mapView.getContext());
		mMapListener = new OnMapScrollListener(this);
		// The map's listener is set here, so the scroll listener is tied to this overlay for the
		// map's lifetime.
		mapView.setMapListener(mMapListener);
	}



	@Override
	protected void draw(final Canvas c, final MapView osmv, final boolean shadow) {
	}
	
	
	@Override
	public boolean onTouchEvent(
			final MotionEvent motionEvent,
			final MapView mapView) {
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			mPreviousCenter = mapView.getMapCenter();
			mMapHasMoved = false;
            Log.v("KMCommonLib", "action DOWN, center = " + mPreviousCenter.getLatitude() + ", " + mPreviousCenter.getLongitude());
		} else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
			IGeoPoint newPoint = mapView.getMapCenter();
			// The null check covers an ACTION_MOVE that arrives without an earlier ACTION_DOWN.
			// Any one-microdegree change, such as 52520012 to 52520013, counts as movement.
			if (
					// There isn't a previous point.
					(mPreviousCenter == null)

					// The point has changed.
					|| (mPreviousCenter.getLatitudeE6() != newPoint.getLatitudeE6())
					|| (mPreviousCenter.getLongitudeE6() != newPoint.getLongitudeE6())) {
				mPreviousCenter = newPoint;

				// Fires only on the first detected change, so one drag produces one start
				// callback.
				if (mExternalScrollListener != null && !mMapHasMoved) {
					mExternalScrollListener.onMapScrollStarted();
				}
				mMapHasMoved = true;
			}
		} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
			IGeoPoint newPoint = mapView.getMapCenter();
            Log.v("KMCommonLib", "action UP,   center = " + newPoint.getLatitude() + ", " + newPoint.getLongitude());
            
			// Start tracking if the map is moving.
            if (mMapHasMoved) {
    			// When the map keeps moving after the finger lifts, the finish is left to the
    			// scroll listener's tracking. Otherwise the finish is reported immediately.
    			if (mMapListener.isMoving()) {
    				mMapListener.startTrackingMapScroll();
    			} else {
    				onMapScrollFinished();
    			}
            }
            mMapHasMoved = false;
		}

		// The result comes from the base class, so this tracking never changes whether the touch
		// is consumed.
		return super.onTouchEvent(motionEvent, mapView);
	}
	
	
	
	// ===========================================================
	// Setters
	// ===========================================================
	public void setOnMapScrollListener(final OnScrollListener listener) {
		mExternalScrollListener = listener;
	}

	
	
	// ===========================================================
	// Handlers
	// ===========================================================
	public void onMapScrollFinished() {
		if (mExternalScrollListener != null) {
			mExternalScrollListener.onMapScrollFinished();
		}
	}
	
	
	/**
	 * Callbacks for the caller. The start and finish calls come once per gesture that moves the
	 * map.
	 */
	public interface OnScrollListener {
		public void onMapScrollStarted();
		public void onMapScrollFinished();
	}
}
