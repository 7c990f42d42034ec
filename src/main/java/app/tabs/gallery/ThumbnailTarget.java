/*
 * Picasso target bound to one card's thumbnail view; a loaded bitmap is handed to the adapter's
 * setScaledBitmap for card-size scaling, while failed or pending loads leave the view as it is.
 */
package app.tabs.gallery;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class ThumbnailTarget implements Target {

    public final TabsGalleryAdapter adapter;
    public final ImageView imageView;

    public ThumbnailTarget(TabsGalleryAdapter adapter, ImageView imageView) {
        this.adapter = adapter;
        this.imageView = imageView;
    }

    @Override
    public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        String message = "bitmapLoaded bitmap = " + bitmap;

        // Scaling happens on each load, reading the adapter's sizes at that moment.
        adapter.setScaledBitmap(imageView, bitmap);
    }

    @Override public void onBitmapFailed(Drawable errorDrawable) {
    }

    @Override public void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}
