/*
 * Loads an image from a web address, a file URI or the app's assets, decodes it and writes a
 * portrait and a landscape JPEG cropped to the screen. processImage feeds saveVariants, which
 * calls saveVariant once per orientation and then reports on the relay. The value it sends is
 * either the path of the saved copy or an empty string.
 */
package app.background.cache;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import app.background.picker.StringRelayHolder;
import app.di.DaggerAppComponent;
import app.util.BrowserUtils;

import ru.velralin.browser.app.KMApplication;

/**
 * Caches a start-page background as two screen-sized copies, one per orientation, under
 * BrowserUtils.buildBackgroundPath. The path of the copy for the current orientation, or "" when
 * the image could not be had, is sent on the shared string relay for the background picker.
 */
public class BackgroundImageLoader {

    public Context context;
    public StringRelayHolder relayHolder;

    public BackgroundImageLoader(Context context) {
        this.context = context;
        // The relay comes from the app component, so whoever subscribed to the shared holder
        // receives the result.
        relayHolder = ((DaggerAppComponent) KMApplication.appComponent).stringRelayHolderProvider.get();
    }

    /**
     * Reads the image from a web address, a file:// address or a path inside the assets, then
     * saves its copies under the given name.
     */
    public void processImage(String id, String url) {
        Bitmap source = null;
        InputStream in = null;
        try {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                in = new URL(url).openStream();
            } else if (url.startsWith("file://")) {
                in = new FileInputStream(Uri.parse(url).getPath());
            } else {
                in = context.getAssets().open(url);
            }
            // decodeStream returns null for data it cannot decode, which ends the same way as a
            // read error.
            source = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        saveVariants(id, source);
    }

    /**
     * Writes the portrait (orientation 1) and landscape (orientation 2) copies, each scaled to cover
     * the screen in that orientation and cropped to it from the centre.
     */
    public void saveVariants(String name, Bitmap source) {
        if (source == null) {
            relayHolder.relay.onNext("");
            return;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The short and long sides are taken apart from the current orientation, so both copies
        // get the right size whichever way the device is held. On a 1080x1920 display the portrait
        // copy is 1080x1920 and the landscape copy 1920x1080.
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        try {
            // If either write fails, "" is sent; the portrait copy may already be on disk by then.
            saveVariant(source, shortSide, longSide, BrowserUtils.buildBackgroundPath(context, Configuration.ORIENTATION_PORTRAIT) + name);
            saveVariant(source, longSide, shortSide, BrowserUtils.buildBackgroundPath(context, Configuration.ORIENTATION_LANDSCAPE) + name);
        } catch (IOException e) {
            e.printStackTrace();
            relayHolder.relay.onNext("");
            return;
        }
        // The path sent matches the orientation at the moment of sending, built with the same
        // buildBackgroundPath prefix as the writes above.
        int orientation = context.getResources().getConfiguration().orientation;
        relayHolder.relay.onNext(BrowserUtils.buildBackgroundPath(context, orientation) + name);
    }

    public final void saveVariant(Bitmap source, int width, int height, String path) throws IOException {
        // The larger ratio makes the image cover the whole target, and the translation centres the
        // overflow. For a 2000x1000 image into 1080x1920 the scale is max(0.54, 1.92) = 1.92 and
        // the scaled size 3840x1920. x then shifts by (1080-3840)/2 = -1380, cutting equal strips
        // from left and right.
        float scale = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - source.getWidth() * scale) / 2f, (height - source.getHeight() * scale) / 2f);
        // RGB_565 has no alpha and uses half the memory of ARGB_8888; the JPEG output keeps no
        // alpha anyway.
        Bitmap variant = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        new Canvas(variant).drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        File file = new File(path);
        // Creates the orientation folder on first use.
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            variant.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            // The stream is closed and the scaled copy recycled even when compress throws; the
            // source bitmap is left to the caller.
            out.close();
            variant.recycle();
        }
    }
}
