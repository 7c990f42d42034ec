/*
 * Turns a saved page into a reader copy and a text-to-speech copy in the background, then records
 * both paths on the page's history entry. The intent carries the entry id, a flag that picks the
 * XML converter or the MHT content filter, and the charset for the parser. Intents are handled one
 * at a time on the IntentService worker thread, and onCreate initializes the app first. A
 * SAVED_ACTION broadcast is sent only after the entry update changes a row.
 */
package ru.velralin.browser.readability;

import android.app.ActivityManager;
import android.app.IntentService;
import android.content.Intent;

import app.archive.ContentFilter;
import app.archive.WebArchiveConverter;
import app.browser.HistoryEntryBase;
import app.browser.HistoryTable;
import app.browser.SavedPageManager;
import app.database.MainDbHelper;
import app.util2.ToastUtils;
import common.platform.core.AppInitializer;

import java.io.File;

public class SaveReadabilityService extends IntentService {

    public static final String TAG = SaveReadabilityService.class.getSimpleName();

    public static final String SAVED_ACTION = TAG + "_SAVED";

    public MainDbHelper database;

    public SaveReadabilityService() {
        super(TAG);
    }

    public final HistoryEntryBase loadInfo(int infoId) {
        return (HistoryEntryBase) database.findById(HistoryTable.getInstance(), infoId);
    }

    /**
     * memoryClass is in megabytes and becomes bytes here. A file is refused when three times its
     * size exceeds that amount; for example a memory class of 64 gives 67,108,864 bytes, so any
     * file larger than 22,369,621 bytes is refused.
     */
    public final boolean isFileTooBig(File mainFile) {
        ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        int memoryClass = mActivityManager.getMemoryClass();
        long availableMemoryBytes = memoryClass * 1024 * 1024;

        if (availableMemoryBytes < mainFile.length() * 3) {
            ToastUtils.showText(this, "file is too big for readability process");
            return true;
        }
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppInitializer.init(this);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // An intent without an "infoId" extra gets -1 and ends here without any work.
        int infoId = intent.getIntExtra("infoId", -1);
        if (infoId == -1) return;

        // A new helper is created for each intent, and loadInfo depends on it being set first.
        database = new MainDbHelper(getApplicationContext());
        HistoryEntryBase info = loadInfo(infoId);
        // The "type" extra is true for an XML archive and false for MHT, and the choice also sets
        // the output file extension.
        boolean isXml = intent.getBooleanExtra("type", false);
        String ext = isXml ? ".xml" : ".mht";

        // The output names come from the hash of the page URL, so saving the same URL again reuses
        // and overwrites the same "_r" and ".tts" files.
        String baseFilename = String.valueOf(Math.abs(info.getUrl().hashCode()));
        String charset = intent.getStringExtra("encoding");

        File mainFile = new File(info.getFilename());

        // When the saved file is missing, the intent is dropped without updating the entry or
        // sending a broadcast.
        if (mainFile.exists()) {
            if (isFileTooBig(mainFile)) {
                return;
            }

            File reversedFile = new File(SavedPageManager.buildFilePath(this, baseFilename, "_r" + ext));
            File ttsFile = new File(SavedPageManager.buildFilePath(this, baseFilename, ".tts"));

            if (!isXml) {
                ContentFilter filter = new ContentFilter(charset, mainFile, reversedFile, ttsFile);
                filter.filterFile();
            } else {
                WebArchiveConverter converter = new WebArchiveConverter(charset, mainFile, reversedFile, ttsFile);
                converter.convert();
            }

            // A path is recorded only for an output file that the filter or converter actually
            // produced.
            if (reversedFile.exists()) {
                info.setReversedFilename(reversedFile.getAbsolutePath());
            }

            if (ttsFile.exists()) {
                info.setTtsFilename(ttsFile.getAbsolutePath());
            }

            // When no row was updated, the new files are deleted so they are not left
            // unreferenced; otherwise listeners are told that a save finished.
            if (database.update(info) == 0) {
                reversedFile.delete();
                ttsFile.delete();
            } else {
                Intent saved = new Intent();
                saved.setAction(SAVED_ACTION);
                sendBroadcast(saved);
            }
        }
    }
}
