/*
 * Builds the list of backgrounds the picker shows and decodes the cached image for one of them.
 * loadBackgrounds merges bundled assets, the entries of backgrounds.json and gallery imports found
 * on disk, in that order, and ends with a PickFromGalleryItem. findSelected, observeBackgrounds
 * and wrapBackgrounds all read that list. The selected identifier is stored in the private
 * "settings" preferences under background_name.
 */
package app.background.picker.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import app.di.DaggerAppComponent;
import app.util.BrowserUtils;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

import ru.velralin.browser.app.KMApplication;

import rx.schedulers.Schedulers;

public class BackgroundRepositoryImpl implements BackgroundRepository {

    public Context context = ((DaggerAppComponent) KMApplication.appComponent).contextProvider.get();
    public SharedPreferences prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);

    public Background findSelected() {
        // Defaults to 1.jpg when nothing is saved. If no entry matches, the first item is
        // returned, and the list is never empty because loadBackgrounds always appends the gallery
        // item.
        String selectedName = prefs.getString("background_name", "1.jpg");
        List<Background> backgrounds = loadBackgrounds();
        for (Background background: backgrounds) {
            if (selectedName.equals(background.identifier))
                return background;
        }
        return backgrounds.get(0);
    }

    public Observable<List<Background>> observeBackgrounds() {
        // defer postpones the asset and disk reads until subscription; that work runs on the io
        // scheduler and results arrive on the main thread.
        return Observable
                .defer(this::wrapBackgrounds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public List<Background> loadAssetBackgrounds() {
        List<Background> backgrounds = new ArrayList<>();
        try {
            String[] bgArray = context.getAssets().list("backgrounds");
            for (String name : bgArray) {
                Background asset = new AssetBackground();
                asset.identifier = name;
                asset.previewImageUrl = "file:///android_asset/backgrounds/"+name;
                asset.backgroundImageUrl = "backgrounds/"+name;
                backgrounds.add(asset);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return backgrounds;
    }

    // Decodes the cached image for the current orientation, doubling the sample size after each OutOfMemoryError.
    public Drawable loadDrawable(Background background) {
        Bitmap d = null;
        Drawable drawable = null;
        InputStream is = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sampleSize = 1;
        // Sample sizes tried are 1, 2, 4, 8 and 16. After an OutOfMemoryError at 16 the size
        // becomes 32, the loop ends and null is returned. For example, a 4000-pixel-wide image
        // that only fits at size 4 decodes about 1000 pixels wide on the third try.
        while (sampleSize < 32) {
            options.inSampleSize = sampleSize;
            d = null;
            is = null;
            try {
                is = new FileInputStream(BrowserUtils.buildBackgroundPath(context, context.getResources().getConfiguration().orientation) + background.identifier);
                d = BitmapFactory.decodeStream(is, null, options);
                is.close();
                drawable = new BitmapDrawable(context.getResources(), d);
                return drawable;
            } catch (IOException e) {
                e.printStackTrace();
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ed) {}
                }
                break;
            } catch (OutOfMemoryError o) {
                o.printStackTrace();
                if (d != null && !d.isRecycled()) {
                    d.recycle();
                }
                System.gc();
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ed) {}
                }
                sampleSize *= 2;
            }
        }
        return null;
    }

    public final List<Background> loadBackgrounds() {
        String jsonString = BrowserUtils.readAssetText(context.getAssets(),"backgrounds.json");
        List<Background> backgrounds = new Gson().fromJson(jsonString, BackgroundListResponse.class).images;
        List<Background> assets = loadAssetBackgrounds();
        // Asset entries go in front of the JSON entries, so findSelected falls back to the first
        // asset when any exist.
        backgrounds.addAll(0, assets);
        List<Background> images = new ArrayList<>();
        String path = BrowserUtils.buildBackgroundPath(context, Configuration.ORIENTATION_LANDSCAPE);
        File file = new File(path);
        String[] fileNames = null;
        File[] files = file.listFiles(new PrefixFilter("gallery"));
        if (files != null && files.length != 0) {
            fileNames = new String[files.length];
            for (int i = 0; i < files.length; i++) {
                fileNames[i] = files[i].getName();
            }
        }
        if (fileNames != null) {
            for (String fileName : fileNames) {
                Background gallery = new Background();
                gallery.identifier = fileName;
                gallery.previewImageUrl = "file://" + path + fileName;
                gallery.backgroundImageUrl = "file://" + path + fileName;
                images.add(gallery);
            }
        }
        backgrounds.addAll(images);
        // The PickFromGalleryItem is always appended last, after every image entry.
        backgrounds.add(new PickFromGalleryItem());
        return backgrounds;
    }

    public Observable<List<Background>> wrapBackgrounds() {
        return Observable.just(loadBackgrounds());
    }

    /**
     * Accepts file names that begin with the given prefix, case-sensitively.
     */
    public class PrefixFilter implements FilenameFilter {

        public String prefix;

        public PrefixFilter(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public boolean accept(File dir, String name) {
            return name.startsWith(prefix);
        }
    }
}
