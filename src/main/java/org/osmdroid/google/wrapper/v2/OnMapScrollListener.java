/*
 * Compares each osmdroid scroll position with the last one to flag whether the map moved more than
 * three pixels on either axis, and, once startTrackingMapScroll arms it, tells the overlay one
 * time when an event repeats the previous position.
 */
package org.osmdroid.google.wrapper.v2;

import com.quarevel.lib.osmdroidmaps.ScrollTrackingOverlay;

import org.osmdroid.events.MapListener;
import org.osmdroid.events.ScrollEvent;
import org.osmdroid.events.ZoomEvent;

public class OnMapScrollListener implements MapListener{
		
	private static final int MOVING_SHIFT = 3;
	private ScrollTrackingOverlay mScrollTracker;
	private int mPrevX, mPrevY;
	private boolean mIsMoving, mTrackMapScroll;
	
	public OnMapScrollListener(ScrollTrackingOverlay trackOverlay){
		mScrollTracker = trackOverlay;
	}

	@Override
	public boolean onScroll(ScrollEvent event) {
		int xMoving = event.getX() - mPrevX;
		int yMoving = event.getY() - mPrevY;
		
		// For example, x moving from 100 to 104 passes the threshold, while 100 to 103 does not.
		if(xMoving > MOVING_SHIFT || xMoving < -MOVING_SHIFT || yMoving > MOVING_SHIFT || yMoving < -MOVING_SHIFT){
			mIsMoving = true;
		} else{
			mIsMoving = false;
		}
		
		if(mTrackMapScroll && mPrevX == event.getX() && mPrevY == event.getY()){
			mTrackMapScroll = false;
			mScrollTracker.onMapScrollFinished();
		} 
		
		// Stored after both checks so the next event is measured against this one.
		mPrevX = event.getX();
		mPrevY = event.getY();
		
		return false;
	}

	@Override
	public boolean onZoom(ZoomEvent event) {
		
		return false;
	}
	
	public void startTrackingMapScroll(){
		mTrackMapScroll = true;
	}
	
	public boolean isMoving(){
		return mIsMoving;
	}
}
