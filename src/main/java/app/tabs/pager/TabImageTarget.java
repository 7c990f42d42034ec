/*
 * Picasso load target for one tab page image. A loaded bitmap goes back to the pager adapter for
 * scaling, and a failed load falls back to a centred logo.
 */
package app.tabs.pager;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import ru.velralin.browser.R;

public class TabImageTarget implements Target {
    /**
     * fillHeadImage on this adapter scales the bitmap using the page size the adapter last
     * recorded.
     */
    public final TabPagerAdapter adapter;
    public final ImageView imageView;

    public TabImageTarget(TabPagerAdapter adapter, ImageView imageView) {
        this.adapter = adapter;
        this.imageView = imageView;
    }

    // loading failed: show the logo instead
    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        // Opaque white, the background behind the centred logo.
        imageView.setBackgroundColor(Color.WHITE);
        imageView.setImageResource(R.drawable.img_splash_logo);
    }

    @Override
    public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        adapter.fillHeadImage(imageView, bitmap);
    }

    /**
     * Nothing is shown while loading, so the view keeps whatever image it had.
     */
    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {

    }
}
