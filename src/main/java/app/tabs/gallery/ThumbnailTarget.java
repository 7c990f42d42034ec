package app.tabs.gallery;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import d.e.a.c0;

/**
 * Image load target held in the thumbnail's tag; it applies the loaded bitmap through the
 * adapter's scaling.
 */
public class ThumbnailTarget implements c0 {

    public final TabsGalleryAdapter adapter;
    public final ImageView imageView;

    public ThumbnailTarget(TabsGalleryAdapter adapter, ImageView imageView) {
        this.adapter = adapter;
        this.imageView = imageView;
    }

    @Override
    public void c(final Bitmap bitmap, d.e.a.t.d_2 loadedFrom) {
        String message = "bitmapLoaded bitmap = " + bitmap;

        adapter.setScaledBitmap(imageView, bitmap);
    }

    /**
     * Failed loads and placeholders leave the image view unchanged.
     */
    @Override public void b(Drawable errorDrawable) {
    }

    @Override public void a(Drawable placeHolderDrawable) {
    }
}
