package app.tabs.pager;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import d.e.a.c0;
import d.e.a.t;

import ru.velralin.browser.R;

/**
 * Image load callback for one tab page, forwarding loaded bitmaps to the adapter's scaling.
 */
public class TabImageTarget implements c0 {
    public final TabPagerAdapter adapter;
    public final ImageView imageView;

    public TabImageTarget(TabPagerAdapter adapter, ImageView imageView) {
        this.adapter = adapter;
        this.imageView = imageView;
    }

    // loading failed: show the logo instead
    @Override
    public void a(Drawable errorDrawable) {
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        // A colour of -1 is opaque white, the background behind the centred logo.
        imageView.setBackgroundColor(-1);
        imageView.setImageResource(R.drawable.img_splash_logo);
    }

    @Override
    public void c(final Bitmap bitmap, t.d_2 loadedFrom) {
        // Uses the container size the adapter recorded when it last created a page.
        adapter.fillHeadImage(imageView, bitmap);
    }

    @Override
    public void b(Drawable placeHolderDrawable) {

    }
}
