/*
 * Keeps the background image cache in step with the current folder layout. migrate empties the
 * backgrounds folder only when it exists but has no landscape subfolder, then hands the selected
 * non-asset background to DownloadService. It always finishes by running every bundled asset
 * through BackgroundImageLoader.processImage. deleteRecursively empties a folder for it.
 */
package app.background.picker;

import android.content.Intent;
import android.content.res.Configuration;

import app.background.cache.BackgroundImageLoader;
import app.background.picker.model.AssetBackground;
import app.background.picker.model.Background;
import app.background.picker.model.BackgroundRepositoryImpl;
import app.util.BrowserUtils;

import java.io.File;
import java.util.List;

import ru.velralin.browser.app.KMApplication;
import ru.velralin.browser.ui.background.DownloadService;

public class BackgroundMigrator  {

    // Wipes the old background folder when the landscape folder is missing,
    // downloads the selected remote background again and re-processes the bundled ones.
    public void migrate() {
        BackgroundRepositoryImpl repository = new BackgroundRepositoryImpl();
        File oldDir = new File(BrowserUtils.getBackgroundsDir(KMApplication.instance));
        // The wipe and re-download happen only when the folder exists but the landscape path does
        // not; once the landscape path is present, later calls go straight to the asset loop.
        if (oldDir.exists() && !new File(BrowserUtils.buildBackgroundPath(KMApplication.instance, Configuration.ORIENTATION_LANDSCAPE)).exists()) {
            deleteRecursively(oldDir);
            Background background = repository.findSelected();
            // Bundled assets are rebuilt by the loop below, so only non-asset entries are sent to
            // DownloadService.
            if (!(background instanceof AssetBackground)) {
                Intent downloadIntent = DownloadService.createIntent(KMApplication.instance, background.identifier, background.backgroundImageUrl);
                KMApplication.instance.startService(downloadIntent);
            }
        }
        List<Background> assetBackgrounds = repository.loadAssetBackgrounds();
        BackgroundImageLoader loader = new BackgroundImageLoader(KMApplication.instance);
        for (Background asset : assetBackgrounds) {
            loader.processImage(asset.identifier, asset.backgroundImageUrl);
        }
    }

    /**
     * Deletes everything under a directory depth-first but keeps the directory itself; a plain
     * file argument is left untouched.
     */
    public final void deleteRecursively(File file) {
        if (!file.isDirectory())
            return;
        for (File child:file.listFiles()) {
            if (child.isDirectory())
                deleteRecursively(child);
            child.delete();
        }
    }
}
