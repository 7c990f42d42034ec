/*
 * Singleton holding an int-keyed SparseArray of bitmaps, created on first access through the
 * nested holder class; clear() removes every entry.
 */
package app.cache;

import android.graphics.Bitmap;
import android.util.SparseArray;

public final class BitmapStore {
    private BitmapStore() {
    }

    public static BitmapStore getInstance() {
        return StoreHolder.instance;
    }

    public SparseArray<Bitmap> bitmaps = new SparseArray<>();

    public void clear() {
        bitmaps.clear();
    }

    public static class StoreHolder {
        public static final BitmapStore instance = new BitmapStore();
    }
}
