/*
 * Keeps one process-wide map from app id strings to icons decoded from bundled drawables, filled
 * by init and read by getImage. Until init runs, and after clear, the map is empty and getImage
 * returns null for any key.
 */
package com.quarevel.lib.appsinfo.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quarevel.lib.R;

import java.util.HashMap;

public class IconAppListStorage {
	private Context mContext;
	private HashMap<String, Bitmap> mRepozitory = new HashMap<String, Bitmap>();
	/**
	 * This key is both a stored entry and the fallback that getImage uses for ids without an icon
	 * of their own.
	 */
	private final String DEFAULT_KEY_VALUE = "com.quarevel.search";

	/**
	 * Each call decodes every drawable again and overwrites the entries under the same keys; the
	 * context must be non-null.
	 */
	public void init(Context pContext) {
		if (pContext == null) {
			throw new NullPointerException();
		}
		this.mContext = pContext;
		
		mRepozitory.put("com.quarevel.translator", BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.kmlib_icon_translator));
		mRepozitory.put("com.quarevel.work", BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.kmlib_icon_work));
		mRepozitory.put("ru.velralin.myhome", BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.kmlib_icon_myhome));
		mRepozitory.put("com.quarevel.finance", BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.kmlib_icon_finance));
		mRepozitory.put("com.quarevel.tv", BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.kmlib_icon_tv));
		mRepozitory.put("com.quarevel.news", BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.kmlib_icon_news));
		mRepozitory.put(DEFAULT_KEY_VALUE, BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.kmlib_icon_search));
		mRepozitory.put("com.quarevel.weather", BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.kmlib_icon_weather));
		mRepozitory.put("ru.velralin.health", BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.kmlib_icon_health));	
	}

	public Bitmap getImage(String pKey) {
		if (mRepozitory == null) {
			throw new NullPointerException();
		}
		// A null or unknown key misses the map, so the default entry is returned instead.
		Bitmap lBitmap = mRepozitory.get(pKey);
		if (lBitmap == null) {
			lBitmap = mRepozitory.get(DEFAULT_KEY_VALUE);
		}
		return lBitmap;
	}

	public void clear() {
		mRepozitory.clear();
	}

	private static class InstanceHolder {
		private static final IconAppListStorage INSTANCE = new IconAppListStorage();
	}

	public static IconAppListStorage getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private IconAppListStorage() {
	}
}
