/*
 * Callbacks for an image load's outcome: the bitmap with its source, the error drawable, or the
 * placeholder.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;

public interface Target {
    void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from);
    void onLoadFailed(Drawable errorDrawable);
    void onPlaceholderLoaded(Drawable placeHolderDrawable);
}
