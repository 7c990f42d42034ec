/*
 * Caches bitmaps decoded from app resources, keyed by resource id, in one shared instance. Lookups
 * and clear hold the same lock, so a given id is decoded at most once while its entry stays
 * cached.
 */
package ru.velralin.browser.storage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

import ru.velralin.browser.app.KMApplication;

public class ImageStorage {
	private SparseArray<Bitmap> mRepozitory;
	private Object mLockObj = new Object();
	
	private ImageStorage(){
		mRepozitory = new SparseArray();
	}
	
	/**
	 * The holder class is loaded only on the first getInstance call, which is when the single
	 * instance is built.
	 */
	private static class InstanceHolder{
		private final static ImageStorage INSTANCE = new ImageStorage();
	}
	
	public static ImageStorage getInstance(){
		return InstanceHolder.INSTANCE;
	}
	
	public Bitmap getImage(int pKey){
		synchronized (mLockObj) {
			if(mRepozitory == null){
				throw new NullPointerException("The repository images is a null.");
			}
			
			Bitmap lResult = mRepozitory.get(pKey);
			if(lResult == null){
				lResult = BitmapFactory.decodeResource(KMApplication.getAppContext().getResources(), pKey);
				// A failed decode is not cached, so the next request for that id tries to decode
				// it again.
				if(lResult != null){
					mRepozitory.put(pKey, lResult);
				}
			}
			
			return lResult;
		}
	}
	
	
	public void clear(){
		synchronized (mLockObj) {
			mRepozitory.clear();
		}
	}
}
