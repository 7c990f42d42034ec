/*
 * Caches localized strings by resource id so getString can answer without a Context. The ids are
 * read by reflection from the static int fields passed in. init stores the Context and loads the
 * strings for the default locale. update reloads them only when the Locale object it is given
 * differs from the stored one.
 */
package com.quarevel.lib.manager;

import android.content.Context;
import android.util.SparseArray;

import java.lang.reflect.Field;
import java.util.Locale;

public class StringDataManager {
	
	private static StringDataManager INSTANCE;
	
	private Context mContext;
	private Locale mLocale;
	private SparseArray<String> mResources;
	
	
	
	
	private StringDataManager() {
		mResources = new SparseArray<String>();
	}
	
	public static StringDataManager getInstance(){
		if(INSTANCE == null){ 
			INSTANCE = new StringDataManager();
		}
		return INSTANCE;
	}
	
	/**
	 * May be better use getInstance, but i'm like using manager_name.get()
	 */
	public static StringDataManager get() {
		return getInstance();
	} 
	
	public void init(Context pContext, Field[] pFields) {
		mContext	= pContext;
		update(Locale.getDefault(), pFields);
	}
	
	public void update(Locale pLocale, Field[] pFields) {
		// Compared by reference, so an equal Locale that is a separate instance still triggers a
		// reload.
		if(mLocale == pLocale){
			
		} else {
			mLocale = pLocale;
			for(Field r : pFields){
				int id = 0;
				try {
					// If this read fails, id stays 0 and updateString(0) still runs.
					id = r.getInt(null);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				updateString(id);
			}
			
		}
	}
	
	private void updateString(int pId){
		mResources.put(pId, mContext.getString(pId));
	}
	
	public String getString(int pId){
		// Returns null for any id that no update call has loaded.
		return mResources.get(pId);
	}
	
	
	
	
	
	
	
	

}
