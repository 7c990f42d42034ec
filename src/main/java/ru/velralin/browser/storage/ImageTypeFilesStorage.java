/*
 * Caches one bitmap per file type, decoded from the resource id that the type reports as its icon,
 * in one shared instance. Unlike ImageStorage, no lock guards the map.
 */
package ru.velralin.browser.storage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

import ru.velralin.browser.app.KMApplication;
import ru.velralin.browser.downloader.TypesFiles;

public final class ImageTypeFilesStorage {
	private SparseArray<Bitmap> mRepozitory;
	
	private ImageTypeFilesStorage(){
		mRepozitory = new SparseArray(); 
	}
	
	private static class InstanceHolder{
		private final static ImageTypeFilesStorage INSTANCE = new ImageTypeFilesStorage();
	}
	
	public static ImageTypeFilesStorage getInstance(){
		return InstanceHolder.INSTANCE;
	}
	
	public Bitmap getImage(TypesFiles pTypesFiles){
		Bitmap lBitmap = mRepozitory.get(pTypesFiles.getIconId());
		if(lBitmap == null){
			// A failed decode stores null; SparseArray.get then returns null for that id, so every
			// later call decodes it again.
			mRepozitory
				.put(pTypesFiles.getIconId(),
						BitmapFactory.decodeResource(KMApplication
								.getAppContext().getResources(), pTypesFiles.getIconId())
				);
			lBitmap = mRepozitory.get(pTypesFiles.getIconId());
		}

		return lBitmap;
	}
	
	public void clear(){
		mRepozitory.clear();
	}
}
