/*
 * Builds the app's Volley request queue and an image loader backed by an in-memory LRU bitmap
 * cache. Its size is an eighth of the heap, counted in kilobytes. The key helper rebuilds the
 * loader's cache key, so callers can look up a bitmap in the cache directly.
 */
package com.quarevel.lib.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * Holds the app's Volley request queue and the image loader with its in-memory bitmap cache.
 */
public class VolleyModule {

	// bitmaps kept in memory, counted in kilobytes
	private static final int IMAGE_CACHE_SIZE_KB = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);

	private final RequestQueue mRequestQueue;
	private final ImageLoader.ImageCache mImageCache;
	private final ImageLoader mImageLoader;

	public VolleyModule(final Context pContext) {
		mRequestQueue = Volley.newRequestQueue(pContext);
		// The capacity and sizeOf both use kilobytes. For example, a 256 MB heap gives a 32768 KB
		// cap.
		final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(IMAGE_CACHE_SIZE_KB) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Integer division, so a bitmap under 1 KB counts as 0.
				return value.getByteCount() / 1024;
			}
		};
		// Adapts the LruCache to ImageLoader. Keys are whatever the loader passes, which is the
		// cache key rather than the plain url.
		mImageCache = new ImageLoader.ImageCache() {
			@Override
			public Bitmap getBitmap(String url) {
				return cache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				cache.put(url, bitmap);
			}
		};
		mImageLoader = new ImageLoader(mRequestQueue, mImageCache);
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	public ImageLoader.ImageCache getImageCache() {
		return mImageCache;
	}

	/**
	 * The key under which the image loader caches the bitmap of a url loaded with these bounds and
	 * its default scale type (the same key Volley's ImageLoader builds).
	 */
	public static String getCacheKey(final String pUrl, final int pMaxWidth, final int pMaxHeight) {
		// For example, a url with bounds 100×50 gives "#W100#H50#S" followed by the scale type's
		// ordinal and then the url. If the loader builds its key differently, lookups made with
		// this key miss.
		return "#W" + pMaxWidth + "#H" + pMaxHeight + "#S" + ImageView.ScaleType.CENTER_INSIDE.ordinal() + pUrl;
	}
}
