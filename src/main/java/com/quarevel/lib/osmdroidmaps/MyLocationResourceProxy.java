package com.quarevel.lib.osmdroidmaps;

import android.content.Context;
import android.graphics.Bitmap;

import org.osmdroid.ResourceProxy;
import org.osmdroid.util.ResourceProxyImpl;

/**
 * Always returns the bitmaps passed in the constructor when the person or direction image is
 * requested, otherwise behaves like the base class.
 */
public class MyLocationResourceProxy extends ResourceProxyImpl {

	
	private Bitmap mPerson;
	private Bitmap mArrow;
	
	public MyLocationResourceProxy(
			final Context aContext,
			final Bitmap person,
			final Bitmap arrow) {
		super(aContext);
		mPerson = person;
		mArrow = arrow;
	}



	@Override
	public Bitmap getBitmap(final ResourceProxy.bitmap pResId) {

		
		// Only the person and direction images are replaced; these fields may still be null if
		// null was passed in.
		if (pResId.equals(ResourceProxy.bitmap.person)) {
			return mPerson;
		}else if (pResId.equals(ResourceProxy.bitmap.direction_arrow)){
			return mArrow;
		} 
		return super.getBitmap(pResId);
	}

}
