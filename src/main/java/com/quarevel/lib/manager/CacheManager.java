/*
 * Keeps stream content as files in a "datacache" folder under the configured cache directory,
 * indexed by a map from key to "time*fileName" that is stored in that folder through Java
 * serialization. init must run before any other call: it stores the config, creates the lock,
 * loads the index and resolves the folder, and getXmlCacheDir needs mConfig. saveToCache copies
 * the stream into a file, records the entry and then cuts the folder back under cacheMaxSize in up
 * to three stages. getCacheEntryTime and getCacheEntryContent read the in-memory index under the
 * same lock. The in-memory index is written to disk only by dumpCacheIndex.
 */
package com.quarevel.lib.manager;

import android.util.Log;

import com.quarevel.lib.loader.CacheConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.apache.commons.io.IOUtils;

public class CacheManager {
	
	/** constants */
	private static final String CACHE_FILE_INFO_DELIMITER = "*";
	private static final String XML_CACHE_FOLDER = "datacache";
	
	public static final String CACHE_INDEX_FILE_NAME = "dataindex";
	
	/** members **/
	private static volatile CacheManager mCacheManager = null;
	/**
	 * Source of cacheDir, cacheMaxSize in bytes, and cacheUpdateTime in milliseconds; it is set
	 * only by init.
	 */
	private CacheConfig mConfig;
	/**
	 * Key to "time*fileName", for example "5000*c5000", where time is the System.currentTimeMillis
	 * value at save.
	 */
	private HashMap<String, String> mFileNames;
	private File mCacheDir;
	
	/**
	 * Lock shared by every public read and write. It is created in init, so it exists only after
	 * init has run.
	 */
	private Object mCacheLock;
	
	
	/** instance methods **/
	public static synchronized CacheManager getInstance() {
		if (mCacheManager == null) {
			mCacheManager = new CacheManager();
		}
		return mCacheManager;
	}
	
	private CacheManager() {
		
	}
	
	
	public void init(CacheConfig pConfig) {
		mConfig = pConfig;
		mCacheLock = new Object();
		// loadCacheIndex builds its path through getXmlCacheDir, which reads mConfig, so this call
		// has to follow the assignment above.
		mFileNames = loadCacheIndex();
		mCacheDir = getXmlCacheDir();
	}
	
	public CacheConfig getCacheConfig() {
		return mConfig;
	}
	
	public void dumpCacheIndex() {
		saveCacheIndex(mFileNames);
	}
	
	/** method for get and initialize cache folder*/
	private File getXmlCacheDir() {
		// The folder is created again on every call if it is missing, so a save after clearCache
		// still has somewhere to write.
		File cacheDir = new File(mConfig.cacheDir, XML_CACHE_FOLDER );
		
        if (!cacheDir.exists()) {
        	cacheDir.mkdirs();
        }
        
        return cacheDir;
	}
	
	/** method for clear all data files in cache folder */
	private void clearFileCache() {
		// Deletes every file in the folder, the index file included; the folder itself stays.
		if (mCacheDir != null && mCacheDir.isDirectory()) {
			File[] files = mCacheDir.listFiles();
			if(files != null) {
				for (int i = 0; i < files.length; i++) {
					File temp = files[i];
					temp.delete();
				}
			}
		}
	}
	
	/**
	 * deletes all files from cache dir except specified one
	 * */
	private void clearFileCache(String fileToLeave) {
		if (mCacheDir != null && mCacheDir.isDirectory()) {
			File[] files = mCacheDir.listFiles();
			if(files != null) {
				for (int i = 0; i < files.length; i++) {
					File temp = files[i];
					String name = temp.getName();
					// The index file is kept as well, so the index rewritten below lands on a file
					// that still exists.
					if(name.equals(fileToLeave) || name.equals(CACHE_INDEX_FILE_NAME)) {
						continue;
					}
					temp.delete();
				}
			}
		}
		
		ArrayList<String> keysToRemove = new ArrayList<String>();
		// Prunes the index read back from disk, not mFileNames, keeping only the keys whose file
		// is fileToLeave.
		HashMap<String, String> cacheMap = this.loadCacheIndex();
		Set<String> keys = cacheMap.keySet();
		
		for(String key  : keys) {
			String fileInfo = cacheMap.get(key);
			String name = this.getFileNameFromFileInfo(fileInfo);
			if(!name.equals(fileToLeave)) {
				keysToRemove.add(key);
			}	
		}
		
		for(String key : keysToRemove) {
			cacheMap.remove(key);
		}
		
		this.saveCacheIndex(cacheMap);
		
	}
	

	/*****************************
	 * Public methods
	 *****************************/
	
	
	/**
	 * clears request cache
	 */
	public void clearCache() {
		synchronized (this.mCacheLock) {
			clearFileCache();
		}
	}
	
	
	private static long getTimeFromFileInfo(String fileInfo) {
		long time = -1;
		// Splits at the first "*": for "5000*c5000" the index is 4, and substring(0, 4) gives
		// 5000. A prefix that is not a number returns -1.
		int index = fileInfo.indexOf(CACHE_FILE_INFO_DELIMITER);
		try {
			time = Long.valueOf(fileInfo.substring(0, index));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return time;
	}
	
	
	private static String getFileNameFromFileInfo(String fileInfo) {
		String name = null;
		int index = fileInfo.indexOf(CACHE_FILE_INFO_DELIMITER);
		// For "5000*c5000" this gives "c5000". With no "*", indexOf gives -1 and the whole string
		// is returned.
		name = fileInfo.substring(index+1);
		return name;
	}
	
	
	/**
	 * gets time of caching for passed hash key
	 */
	public long getCacheEntryTime(String key) {
		synchronized (this.mCacheLock) {
			long time = -1;
			if(mFileNames != null) {
				String fileInfo = mFileNames.get(key);
				if(fileInfo != null) {
					time = getTimeFromFileInfo(fileInfo);
				}
			}
			return time;
		}
	}
	
	
	/** gets cached results for passed hash key (request url, xml query, etc...)*/
	public InputStream getCacheEntryContent(String key) {
		synchronized (this.mCacheLock) {
			InputStream content = null;
			// Keys missing from the index and files deleted from the folder both return null, not
			// an exception.
			String fileInfo = mFileNames.get(key); 
			if(fileInfo == null){
				return null;
			}
			
			String name = getFileNameFromFileInfo(fileInfo);
			File lFile = new File(getXmlCacheDir(), name);
			if(!lFile.exists()){
				return null;
			}
		
			try {
				// The caller owns the open stream and has to close it.
				content = new FileInputStream(lFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			return content;
		}
	}
	
	
	
	/**
	 * method for loading cache index list from file
	 */
	@SuppressWarnings("unchecked")
	private HashMap<String, String> loadCacheIndex() {
		 HashMap<String, String> _cacheIndex = null;
		 
		 // A missing file or a failed read leaves _cacheIndex null, and the check below turns that
		 // into an empty map, so callers never get null.
		 try  {
        	File lFile = new File (getXmlCacheDir(), CACHE_INDEX_FILE_NAME);
            if(lFile.exists()) {
            	FileInputStream fis = new FileInputStream(lFile);
            	ObjectInputStream ois = new ObjectInputStream(fis);
            	
            	
            	Object object= ois.readObject();
            	_cacheIndex = (HashMap<String, String>)object;
            	
            	ois.close();
            	fis.close();
            }
        
    	} catch (IOException e) {
    		e.printStackTrace();
    	} catch (ClassNotFoundException e) {
    		e.printStackTrace();
    	} catch (ClassCastException e) {
    		e.printStackTrace();
    	} catch (NullPointerException e) {
    		e.printStackTrace();
    	}
	     
		if (_cacheIndex == null) {
    		_cacheIndex = new HashMap<String, String>();
    	}
		
		return _cacheIndex;	
	}
	
	
	/**
	 * method for saving cached index list to file
	 */
	private void saveCacheIndex(HashMap<String, String> cacheIndex) {
		try {
			File lFile = new File (getXmlCacheDir(), CACHE_INDEX_FILE_NAME);
			FileOutputStream fos = new FileOutputStream(lFile);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
		   	 oos.writeObject(cacheIndex);
		   	 oos.close();
		   	 fos.close();
		   	 
		} catch (IOException e) {
    		e.printStackTrace();
    	} catch (NullPointerException e) {
    		e.printStackTrace();
    	}
	};
	
	
	/**
	 * 
	 * saves result with received url key to cache
	 */
	
	public boolean saveToCache(String key, InputStream input) {
		synchronized (this.mCacheLock) {
		
			String fileInfo = mFileNames.get(key);
			long time = System.currentTimeMillis();
			
			
			String name = null;
			if(fileInfo != null) {
				name = getFileNameFromFileInfo(fileInfo);
			} else {
				// A new key gets a file named "c" plus the current time, for example "c5000". An
				// existing key reuses its file name, so the file is overwritten while the time is
				// refreshed.
				name = "c" + time;
			}
			
			try {
				File lFile = new File (getXmlCacheDir(), name);
				FileOutputStream fOut = new FileOutputStream(lFile);
				IOUtils.copy(input, fOut);
				fOut.close();
				
				//add/rewrite new entry for this cache
				mFileNames.put(key, time + CACHE_FILE_INFO_DELIMITER + name);
				
				//check cache size
				long cacheSize = getCacheSize();
				// First stage: drop expired entries and their files.
				if(cacheSize > mConfig.cacheMaxSize) {
					clearObsoleteEntries();
				}
				
				cacheSize = getCacheSize();
				if(cacheSize > mConfig.cacheMaxSize) {
					// Second stage: delete every other file but keep the one just written.
					clearFileCache(name);
				}
				
				cacheSize = getCacheSize();
				if(cacheSize > mConfig.cacheMaxSize) {
					// Third stage: the new file alone is over the limit, so everything is deleted.
					clearFileCache();
					Log.i("KM Search", "Response from '"+ key +"' exceeds cache size!");
				}
				
				return true;
				
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
	}
	

	
	
	private void clearObsoleteEntries() {
		
		ArrayList<String> keysToRemove = new ArrayList<String>();
		Set<String> keys = mFileNames.keySet();
		// Keys are collected first and removed in a second loop, because removing from the map
		// while iterating its keySet would throw ConcurrentModificationException.
		for(String key  : keys) {
			long time = getTimeFromFileInfo(mFileNames.get(key));
			// With cacheUpdateTime 60000, an entry saved at 5000 and checked at 70000 is 65000 ms
			// old and is removed. A time of -1 from a failed parse always counts as expired.
			if(System.currentTimeMillis() - time > mConfig.cacheUpdateTime) {
				keysToRemove.add(key);
			}
		}
		
		for(String key : keysToRemove) {
			String fileInfo = mFileNames.get(key);
			String fileName = this.getFileNameFromFileInfo(fileInfo);
			File file = new File(getXmlCacheDir(), fileName);
			file.delete();
			mFileNames.remove(key);
		}
		
		keysToRemove.clear();
		
	}
	
	/* method for sum sizes of all data files in cache folder*/
	private long getCacheSize() {
		File cacheDir = getXmlCacheDir();
		File[] files = cacheDir.listFiles();
		long length = 0;
		// The sum includes the serialized index file, since every file in the folder is counted.
		for(File f : files)
		{
		  length += f.length();
		}
		
		return length;
	}
}
