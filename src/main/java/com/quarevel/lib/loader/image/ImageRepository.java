/*
 * Holds decoded bitmaps of long-time cached images in memory, under the same keys as the long-time
 * disk cache. ImageLoadTask looks here before the disk and stores each bitmap it decodes from the
 * disk, while init preloads the map. get() creates the instance lazily with no locking, and every
 * method works on the static instance.
 */
package com.quarevel.lib.loader.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quarevel.lib.loader.CacheConfig;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public final class ImageRepository
{
    private static ImageRepository instance=null;
    private Map<String, Bitmap> repositoryImageOfLongTimeCache;
    
    private ImageRepository()
    {
        repositoryImageOfLongTimeCache = new HashMap<String, Bitmap>();
    }
    
    public static ImageRepository get()
    {
        if (instance==null) instance = new ImageRepository();
        return instance;
    }
    
    /**
     * Decodes each entry of the long-time cache index into the map; keys whose stream does not
     * decode are skipped.
     */
    public void init( CacheConfig pConfig )
    {
        ImagesCacheManager lCacheMan = new ImagesCacheManager();
        lCacheMan.init( pConfig, false );
        HashMap<String, String> lIndex = lCacheMan.loadCacheIndex( true );
        
        Iterator<Entry<String, String>> lIt2 = lIndex.entrySet().iterator();
        while ( lIt2.hasNext() ) 
        {
            Map.Entry<String, String> lEntry = lIt2.next();
            String lKey = lEntry.getKey();

            InputStream lInputStream = lCacheMan.getLongtimeCacheEntryContent(lKey);
            Bitmap lBitmap = BitmapFactory.decodeStream( lInputStream );
            if (lBitmap!=null)
                instance.repositoryImageOfLongTimeCache.put(lKey, lBitmap);
        }
    }
    
    public Bitmap getImage( String pKey )
    {
        return instance.repositoryImageOfLongTimeCache.get( pKey );
    }
    
    public Bitmap setImage( String pKey, Bitmap pBitmap )
    {
        // Returns the bitmap that was stored under the key before, or null.
        return instance.repositoryImageOfLongTimeCache.put( pKey, pBitmap );
    }
    
    public void clear()
    {
        instance.repositoryImageOfLongTimeCache.clear();
    }
}
