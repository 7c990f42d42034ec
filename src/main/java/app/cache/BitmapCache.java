/*
 * Process-wide singleton holding an int-keyed SparseArray of bitmaps; clear() empties it while
 * holding the shared lock object, which other code can also synchronize on.
 */
package app.cache;

import android.graphics.Bitmap;
import android.util.SparseArray;

public class BitmapCache {
    private BitmapCache() {}

    public static BitmapCache getInstance() {
        return BitmapCache.InstanceHolder.instance;
    }

    public SparseArray<Bitmap> bitmaps = new SparseArray<>();
    public Object lock = new Object();

    public void clear() {
        synchronized (lock) {
            bitmaps.clear();
        }
    }

    /**
     * The instance is created when this holder class is first initialized, on first access.
     */
    public static class InstanceHolder {
        public static final BitmapCache instance = new BitmapCache();
    }
}
