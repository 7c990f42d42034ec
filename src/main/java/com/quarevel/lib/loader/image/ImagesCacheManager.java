/*
 * Keeps bitmaps in a memory LRU cache and image files in two disk folders, short-time and
 * long-time, each with a serialized HashMap index that maps a key to "time*fileName". init() must
 * come first: it stores the config the disk paths depend on, and its background task builds the
 * memory cache before setting the initialized flag that put() checks. Each disk method holds
 * cacheLock while it loads an index, writes or opens a file, saves the index and trims the
 * short-time folder to cacheMaxSize. Reads try the short-time index first and then the long-time
 * index.
 */
package com.quarevel.lib.loader.image;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import androidx.collection.LruCache;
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

import org.apache.commons.io.IOUtils;

public class ImagesCacheManager {
    /**
     * Splits each index value into stored time and file name at the first occurrence, e.g.
     * "1000*i1000".
     */
    private static final String CACHE_FILE_INFO_DELIMITER = "*";
    private static final String IMAGES_CACHE_FOLDER = "images_cache";
    private static final String IMAGES_LONG_TIME_CACHE_FOLDER = "images_long_time_cache";
    /**
     * Name of the index file inside each cache folder; clearFileCache(String) spares it by this
     * name.
     */
    private static final String IMAGES_CACHE_INDEX_FILE = "dataindex";

    // CacheManager instance is initialized
    private volatile boolean isInitialized = false;
    /**
     * Supplies cacheDir, cacheMaxSize and cacheUpdateTime; the folder getters dereference it, so
     * init() must have run before any disk method.
     */
    private CacheConfig mConfig;
    /**
     * Capacity passed to the LruCache, in the units sizeOf returns, i.e. estimated bitmap bytes.
     */
    private int memoryCacheSize;
    // Time each entry was put into the memory cache
    private HashMap<String, Long> putTimesOfMemoryCache;

    // in-memory bitmap cache
    private LruCache<String, Bitmap> memoryCache;
    /**
     * Guards every disk index read-modify-write; it is a different monitor from the one the
     * synchronized methods take, so a disk operation and a memory put can run concurrently.
     */
    private Object cacheLock = new Object();

    public ImagesCacheManager() {
    }

    /**
     * Only memoryCacheSize is kept; the disk location comes from the CacheConfig given to init(),
     * not from cacheDir.
     */
    public ImagesCacheManager(int memoryCacheSize, int pBitmapsCacheSize, File cacheDir) {
        this.memoryCacheSize = memoryCacheSize;
        putTimesOfMemoryCache = new HashMap<String, Long>();
    }

    public synchronized boolean isInitialized() {
        return isInitialized;
    }

    /**
     * Called from InitTask.onPostExecute once memoryCache exists.
     */
    public synchronized void setInitialized(boolean isInit) {
        isInitialized = isInit;
    }

    /**
     * The config is stored at once; with init true, InitTask builds memoryCache in the background
     * and only afterwards sets the flag, so callers must wait for isInitialized() before put().
     * With init false nothing here sets the flag.
     */
    public synchronized void init(CacheConfig pConfig, boolean init) {
        mConfig = pConfig;
        if (init) {
            new InitTask().execute();
        }
    }

    public synchronized Bitmap getFromDisk(String key) {
        if (!isInitialized()) {
            throw new IllegalStateException("Calling getFromDisk() before init()");
        }
        return null;
    }

    /**
     * Rejects use before init and an empty key or null value, then records the insertion time per
     * key beside the LRU entry.
     */
    public synchronized void put(String key, Bitmap value) {
        if (!isInitialized()) {
            throw new IllegalStateException("Calling put() before init()");
        }
        if (key == null || key.length() == 0) {
            throw new IllegalArgumentException("Illegal key: '" + key + "', must be non-null and not empty.");
        }
        if (value == null) {
            throw new IllegalArgumentException("Illegal null-value, must be non-null.");
        }

        // LruCache may evict older entries here once the summed sizeOf exceeds memoryCacheSize.
        memoryCache.put(key, value);
        putTimesOfMemoryCache.put(key, System.currentTimeMillis());
    }

    /**
     * Empties only the memory cache; disk folders and putTimesOfMemoryCache stay as they are.
     */
    public synchronized void clear() {
        memoryCache.evictAll();
    }

    //--------------------------- Image cache

    /**
     * Returns the image cache folder, creating it if needed, or null if it can't be created.
     */
    protected File getImgCacheDir() {
        File imgCacheDir = new File(mConfig.cacheDir, IMAGES_CACHE_FOLDER);
        // mkdirs returns false for a folder that already exists, so isDirectory covers that case;
        // null comes back only when neither holds.
        return (imgCacheDir.mkdirs() || imgCacheDir.isDirectory()) ? imgCacheDir : null;
    }

    /**
     * Same as getImgCacheDir for the long-time folder, which none of this class's trimming steps
     * delete from.
     */
    protected File getImgLongTimeCacheDir() {
        File imgCacheDir = new File(mConfig.cacheDir, IMAGES_LONG_TIME_CACHE_FOLDER);
        return (imgCacheDir.mkdirs() || imgCacheDir.isDirectory()) ? imgCacheDir : null;
    }

    /**
     * Deletes every entry of the short-time folder, index included, so the next loadCacheIndex
     * finds no index and returns an empty map.
     */
    private void clearFileCache() {
        File cacheFolder = getImgCacheDir();
        if (cacheFolder == null || !cacheFolder.isDirectory()) return;

        File[] files = cacheFolder.listFiles();
        if (files == null) return;

        for (int i = 0; i < files.length; i++) {
            File temp = files[i];
            temp.delete();
        }
    }

    /**
     * Keeps only fileToLeave and the index file on disk, then rewrites the index so only keys
     * whose file name equals fileToLeave remain.
     */
    private void clearFileCache(String fileToLeave) {
        File cacheFolder = getImgCacheDir();
        if (cacheFolder != null && cacheFolder.isDirectory()) {
            File[] files = cacheFolder.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    File temp = files[i];
                    // The index file is spared so it can still be loaded and rewritten below.
                    if (!temp.getName().equals(fileToLeave) &&
                            !temp.getName().equals(IMAGES_CACHE_INDEX_FILE))
                        temp.delete();
                }
            }
        }

        // Keys are gathered first and removed afterwards because removing while iterating keySet
        // would throw ConcurrentModificationException.
        ArrayList<String> keysToRemove = new ArrayList<String>();
        HashMap<String, String> cacheMap = loadCacheIndex();
        for (String key : cacheMap.keySet()) {
            String fileInfo = cacheMap.get(key);
            String fileName = getFileNameFromFileInfo(fileInfo);
            if (!fileName.equals(fileToLeave)) {
                keysToRemove.add(key);
            }
        }
        for (String key : keysToRemove) {
            cacheMap.remove(key);
        }
        saveCacheIndex(cacheMap);
    }

    /**
     * Wipes the short-time folder under cacheLock; the long-time folder and memory cache are
     * untouched.
     */
    public void clearCache() {
        synchronized (cacheLock) {
            clearFileCache();
        }
    }

    /**
     * Parses the digits before the delimiter, so "1000*i1000" gives 1000; a non-numeric prefix is
     * logged and gives -1.
     */
    private static long getTimeFromFileInfo(String fileInfo) {
        int delimIndex = fileInfo.indexOf(CACHE_FILE_INFO_DELIMITER);
        long storedTime = -1;
        try {
            storedTime = Long.valueOf(fileInfo.substring(0, delimIndex));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return storedTime;
    }

    /**
     * Returns everything after the first delimiter, so "1000*i1000" gives "i1000".
     */
    private static String getFileNameFromFileInfo(String fileInfo) {
        int delimIndex = fileInfo.indexOf(CACHE_FILE_INFO_DELIMITER);
        return fileInfo.substring(delimIndex + CACHE_FILE_INFO_DELIMITER.length());
    }

    /**
     * Reads only the short-time index; returns -1 when the key is absent or its time cannot be
     * parsed.
     */
    public long getCacheEntryTime(String key) {
        synchronized (cacheLock) {
            HashMap<String, String> cacheMap = loadCacheIndex();
            long cachedTime = -1l;
            String fileInfo = cacheMap.get(key);
            if (fileInfo != null) {
                cachedTime = getTimeFromFileInfo(fileInfo);
            }
            return cachedTime;
        }
    }

    /**
     * Falls back to the long-time folder only when the short-time index lacks the key; returns
     * null if neither has it or the file cannot be opened, and the caller must close the returned
     * stream.
     */
    public InputStream getCacheEntryContent(String pKey) {
        synchronized (cacheLock) {
            HashMap<String, String> cacheMap = loadCacheIndex();
            InputStream inputStream = null;
            String fileInfo = cacheMap.get(pKey);
            if (fileInfo == null) {
                // Java monitors are reentrant, so taking cacheLock again inside this call does not
                // block.
                inputStream = getLongtimeCacheEntryContent(pKey);
            } else {
                String fileName = getFileNameFromFileInfo(fileInfo);
                try {
                    inputStream = new FileInputStream(new File(getImgCacheDir(), fileName));
                    Log.v("KM Search", "Loading short time cache");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return inputStream;
        }
    }

    public InputStream getLongtimeCacheEntryContent(String pKey) {
        synchronized (cacheLock) {
            // The long-time folder has its own index, separate from the short-time one.
            HashMap<String, String> cacheMap = loadCacheIndex(true);
            InputStream inputStream = null;
            String fileInfo = cacheMap.get(pKey);
            if (fileInfo != null) {
                String fileName = getFileNameFromFileInfo(fileInfo);
                try {
                    inputStream = new FileInputStream(new File(getImgLongTimeCacheDir(), fileName));
                    Log.v("KM Search", "Loading long time cache");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return inputStream;
        }
    }

    /**
     * A missing index file gives a fresh empty map, and any read or cast failure is logged and
     * also gives an empty map, so callers never receive null.
     */
    private HashMap<String, String> loadCacheIndex() {
        HashMap<String, String> cacheMap = null;
        Log.v("KM Search", "$$$ loadCacheIndex:");
        try {

            File lFile = new File(getImgCacheDir(), IMAGES_CACHE_INDEX_FILE);
            if (!lFile.exists()) {
                return new HashMap<String, String>();
            }
            FileInputStream fis = new FileInputStream(lFile);
            ObjectInputStream objectStream = new ObjectInputStream(fis);
            cacheMap = (HashMap<String, String>) objectStream.readObject();
            objectStream.close();
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        if (cacheMap == null) {
            cacheMap = new HashMap<String, String>();
        }
        return cacheMap;
    }

    /**
     * Same as loadCacheIndex() but the flag picks the folder; true reads the long-time index.
     */
    public HashMap<String, String> loadCacheIndex(boolean pIsLongtimeCache) {
        HashMap<String, String> cacheMap = null;
        try {
            FileInputStream fis;
            if (pIsLongtimeCache) {
                File lFile = new File(getImgLongTimeCacheDir(), IMAGES_CACHE_INDEX_FILE);
                if (!lFile.exists()) {
                    return new HashMap<String, String>();
                }

                fis = new FileInputStream(lFile);
            } else {
                File lFile = new File(getImgCacheDir(), IMAGES_CACHE_INDEX_FILE);
                if (!lFile.exists()) {
                    return new HashMap<String, String>();
                }
                fis = new FileInputStream(lFile);
            }
            ObjectInputStream objectStream = new ObjectInputStream(fis);
            cacheMap = (HashMap<String, String>) objectStream.readObject();
            objectStream.close();
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        if (cacheMap == null) {
            cacheMap = new HashMap<String, String>();
        }
        return cacheMap;
    }

    /**
     * Overwrites the short-time index with the whole map; a failure is only logged, so files and
     * index can then disagree.
     */
    private void saveCacheIndex(HashMap<String, String> cacheMap) {
        try {
            FileOutputStream fos = new FileOutputStream(new File(getImgCacheDir(), IMAGES_CACHE_INDEX_FILE));
            ObjectOutputStream objectStream = new ObjectOutputStream(fos);
            objectStream.writeObject(cacheMap);
            objectStream.close();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Flag-selected counterpart of saveCacheIndex(map); true writes the long-time index.
     */
    private void saveCacheIndex(HashMap<String, String> cacheMap, boolean pIsLongTimeCache) {
        FileOutputStream fos = null;
        try {
            if (pIsLongTimeCache) {
                fos = new FileOutputStream(new File(getImgLongTimeCacheDir(), IMAGES_CACHE_INDEX_FILE));
            } else {
                fos = new FileOutputStream(new File(getImgCacheDir(), IMAGES_CACHE_INDEX_FILE));
            }
            ObjectOutputStream objectStream = new ObjectOutputStream(fos);
            objectStream.writeObject(cacheMap);
            objectStream.close();
            if (fos != null) {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * A known key reuses its file name, so the file is overwritten and gets a new time; a new key
     * gets "i" plus the current millis. The stream is copied but not closed here, which is left to
     * the caller.
     */
    public boolean saveToCache(String pKey, InputStream pInput, boolean isLongTimeCache) {
        synchronized (cacheLock) {
            // Reads the index of the folder that isLongTimeCache selects for the file.
            HashMap<String, String> cacheMap = loadCacheIndex(isLongTimeCache);
            if (cacheMap == null) cacheMap = new HashMap<String, String>();

            String fileInfo = cacheMap.get(pKey);
            long time = System.currentTimeMillis();
            String fileName;
            if (fileInfo != null) {
                fileName = getFileNameFromFileInfo(fileInfo);
            } else {
                // E.g. time 1000 gives file "i1000" and index value "1000*i1000".
                fileName = "i" + time;
            }

            try {
                FileOutputStream fos;
                if (isLongTimeCache) {
                    fos = new FileOutputStream(new File(getImgLongTimeCacheDir(), fileName));
                } else {
                    fos = new FileOutputStream(new File(getImgCacheDir(), fileName));
                }
                IOUtils.copy(pInput, fos);
                fos.close();

                cacheMap.put(pKey, time + CACHE_FILE_INFO_DELIMITER + fileName);
                // Saved to the index of the same folder the file was written to.
                saveCacheIndex(cacheMap, isLongTimeCache);

                // The limit is compared with the summed byte lengths of the short-time folder,
                // whichever folder the file went to.
                long CACHE_MAX_SIZE = mConfig.cacheMaxSize;
                // cacheSize is re-measured after each clean-up step, so a later step runs only
                // while the short-time folder is still over the limit.
                long cacheSize = getCacheSize();
                // First step drops entries older than cacheUpdateTime.
                if (cacheSize > CACHE_MAX_SIZE) {
                    clearObsoleteEntries();
                    cacheSize = getCacheSize();
                }
                // Second step keeps only the file just written, plus the index.
                if (cacheSize > CACHE_MAX_SIZE) {
                    clearFileCache(fileName);
                    cacheSize = getCacheSize();
                }
                // Last step deletes everything, the new file and the index included, yet the
                // method still returns true. E.g. limit 100 with the new file alone at 150 bytes
                // ends with an empty folder.
                if (cacheSize > CACHE_MAX_SIZE) {
                    clearFileCache();
                    Log.i("KM Search", "Response from '" + pKey + "' exceeds cache size!");
                }
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * Same flow as saveToCache, always in the short-time folder. A key ending in "png" or "PNG" is
     * written as PNG, any other as JPEG at quality 50, so "b.png" gives PNG and "b.Png" gives
     * JPEG.
     */
    public boolean saveBitmapToCache(String key, Bitmap bitmap) {
        synchronized (cacheLock) {
            HashMap<String, String> cacheMap = loadCacheIndex();
            String fileInfo = cacheMap.get(key);
            long time = System.currentTimeMillis();
            String fileName;
            if (fileInfo != null) {
                fileName = getFileNameFromFileInfo(fileInfo);
            } else {
                fileName = "i" + time;
            }

            try {
                FileOutputStream fos;
                fos = new FileOutputStream(new File(getImgCacheDir(), fileName));
                if (key.endsWith("png") || key.endsWith("PNG")) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, fos);
                } else {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                }

                fos.close();

                cacheMap.put(key, time + CACHE_FILE_INFO_DELIMITER + fileName);
                saveCacheIndex(cacheMap);

                long CACHE_MAX_SIZE = mConfig.cacheMaxSize;
                long cacheSize = getCacheSize();
                if (cacheSize > CACHE_MAX_SIZE) {
                    clearObsoleteEntries();
                    cacheSize = getCacheSize();
                }
                if (cacheSize > CACHE_MAX_SIZE) {
                    clearFileCache(fileName);
                    cacheSize = getCacheSize();
                }
                if (cacheSize > CACHE_MAX_SIZE) {
                    clearFileCache();
                    Log.i("KM Search", "Response from '" + key + "' exceeds cache size!");
                }

                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * @param pIsLongTimeCache false if not use long time cache
     */

    public boolean saveBitmapToCache(String pKey, Bitmap bitmap, boolean pIsLongTimeCache) {
        // With the flag true, the bitmap goes to ImageRepository and to the long-time folder and
        // index; false behaves like the two-argument overload. A NullPointerException is logged
        // and gives false.
        synchronized (cacheLock) {
            HashMap<String, String> cacheMap = loadCacheIndex(pIsLongTimeCache);
            String fileInfo = cacheMap.get(pKey);
            long time = System.currentTimeMillis();
            String fileName;
            if (fileInfo != null) {
                fileName = getFileNameFromFileInfo(fileInfo);
            } else {
                fileName = "i" + time;
            }

            try {
                FileOutputStream fos;
                if (pIsLongTimeCache) {
                    // ImageRepository receives the bitmap before the file is opened, so it holds
                    // it even if writing then fails.
                    ImageRepository.get().setImage(pKey, bitmap);
                    fos = new FileOutputStream(new File(getImgLongTimeCacheDir(), fileName));
                } else {
                    fos = new FileOutputStream(new File(getImgCacheDir(), fileName));
                }

                if (pKey.endsWith("png") || pKey.endsWith("PNG")) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, fos);
                } else {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                }

                if (fos != null) {
                    fos.close();
                }

                cacheMap.put(pKey, time + CACHE_FILE_INFO_DELIMITER + fileName);
                if (pIsLongTimeCache) {
                    saveCacheIndex(cacheMap, true);
                } else
                    saveCacheIndex(cacheMap);

                long CACHE_MAX_SIZE = mConfig.cacheMaxSize;
                long cacheSize = getCacheSize();
                if (cacheSize > CACHE_MAX_SIZE) {
                    clearObsoleteEntries();
                    cacheSize = getCacheSize();
                }
                if (cacheSize > CACHE_MAX_SIZE) {
                    clearFileCache(fileName);
                    cacheSize = getCacheSize();
                }
                if (cacheSize > CACHE_MAX_SIZE) {
                    clearFileCache();
                    Log.i("KM Search", "Response from '" + pKey + "' exceeds cache size!");
                }

                return true;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * Removes short-time entries whose age exceeds cacheUpdateTime ms and deletes their files;
     * e.g. limit 60000, stored 1000, now 70000 gives age 69000, so the entry goes. A time of -1
     * from a bad value also counts as old.
     */
    private void clearObsoleteEntries() {
        HashMap<String, String> cacheMap = loadCacheIndex();
        ArrayList<String> keysToRemove = new ArrayList<String>();
        long CACHE_UPDATE_TIME = mConfig.cacheUpdateTime;
        for (String key : cacheMap.keySet()) {
            String fileInfo = cacheMap.get(key);
            long fileTime = getTimeFromFileInfo(fileInfo);
            if (System.currentTimeMillis() - fileTime > CACHE_UPDATE_TIME) {
                keysToRemove.add(key);
            }
        }
        for (String key : keysToRemove) {
            String fileInfo = cacheMap.get(key);
            String fileName = getFileNameFromFileInfo(fileInfo);
            new File(getImgCacheDir(), fileName).delete();
            cacheMap.remove(key);
        }
        keysToRemove.clear();
        saveCacheIndex(cacheMap); // save changes
    }

    /**
     * Sums every entry in the short-time folder, index file included.
     */
    private long getCacheSize() {
        long size = 0;
        File[] files = getImgCacheDir().listFiles();
        for (File f : files) {
            size += f.length();
        }
        return size;
    }


    // ============================ Init

    private class InitTask extends AsyncTask<Void, Void, Void> {
        /**
         * memoryCache is assigned on the worker thread, while the flag is only set in
         * onPostExecute, so put() throws until then.
         */
        @Override
        protected Void doInBackground(Void... params) {
            Log.v("KM Search", "****** initializing cache");
            // INITIALIZING CACHES
            memoryCache = new LruCache<String, Bitmap>(memoryCacheSize) {
                // Estimates bytes from the pixel format: ALPHA_8 1, RGB_565 2, any other 4; e.g. a
                // 100×50 RGB_565 bitmap counts 10000.
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    int sizeOfPixel = 4;
                    if (bitmap.getConfig() == Bitmap.Config.ALPHA_8) {
                        sizeOfPixel = 1;
                    } else if (bitmap.getConfig() == Bitmap.Config.RGB_565) {
                        sizeOfPixel = 2;
                    }
                    return bitmap.getWidth() * bitmap.getHeight() * sizeOfPixel;
                }
            };

            return null;
        }

        /**
         * Runs on the main thread after doInBackground has built memoryCache.
         */
        @Override
        protected void onPostExecute(Void v) {
            setInitialized(true);
            Log.v("KM Search", "****** cache init finished, isInitialized = " + isInitialized);
        }
    }
}
