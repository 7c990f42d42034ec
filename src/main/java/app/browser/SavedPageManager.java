/*
 * Keeps the process-wide list of saved pages, read newest first from the history table, along with
 * helpers for the storage directory, for loading a saved file into a WebView and for starting the
 * readability service. init must run before anything that uses context or dbHelper. It loads the
 * list and registers RefreshReceiver, which reloads the list whenever the readability service
 * broadcasts that a copy was stored.
 */
package app.browser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.database.MainDbHelper;
import app.ui.util.ViewUtils;

import ru.velralin.browser.readability.SaveReadabilityService;

public class SavedPageManager {
    public static volatile SavedPageManager INSTANCE;
    public MainDbHelper dbHelper;
    public Context context;
    public BroadcastReceiver refreshReceiver;
    public ArrayList<HistoryEntryBase> pages = new ArrayList<>();

    /**
     * The service receives the legacy flag under type, the charset, and the database row id of the
     * entry to process.
     */
    public static void startSaveService(SavedPageManager manager, int infoId, String encoding) {
        Intent service = new Intent(manager.context, SaveReadabilityService.class);
        boolean legacy = isLegacyAndroid();
        service.putExtra("type", legacy);
        service.putExtra("encoding", encoding);
        service.putExtra("infoId", infoId);
        manager.context.startService(service);
    }

    public static SavedPageManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SavedPageManager();
        }
        return INSTANCE;
    }

    /**
     * Opens the saved-page table, loads the list and keeps it in step with the readability service,
     * whose broadcast tells that a page's readable copy was stored.
     */
    public void init(Context context) {
        this.context = context;
        dbHelper = new MainDbHelper(context);
        reloadPages();
        refreshReceiver = new RefreshReceiver();
        registerSavedReceiver(context, refreshReceiver);
    }

    /**
     * Registers for the readability service's broadcast; from Android 13 a receiver of the app's own
     * broadcasts is registered as not exported.
     */
    public static void registerSavedReceiver(Context context, BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter(SaveReadabilityService.SAVED_ACTION);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * Joins directory, name and suffix, so name a and suffix .b give dir/a.b.
     */
    public static String buildFilePath(Context context, String filename, String suffix) {
        return getSaveDirectory(context) + File.separatorChar + filename + suffix;
    }

    public static String getSaveDirectory(Context context) {
        File filesDir = context.getFilesDir();
        File dir = new File(filesDir, "sp");
        // Created on every call if absent; null is returned when it still is not a directory
        // afterwards.
        dir.mkdirs();
        if (!dir.isDirectory()) {
            return null;
        }
        return dir.getAbsolutePath();
    }

    public static boolean isLegacyAndroid() {
        return Build.VERSION.SDK_INT < 19;
    }

    public HistoryEntryBase findByFilename(String filename) {
        ArrayList<HistoryEntryBase> pages = this.pages;
        int size = pages.size();
        for (int i = 0; i < size; i++) {
            // TextUtils.equals counts two nulls as equal; the first match wins.
            if (TextUtils.equals(pages.get(i).filename, filename)) {
                return pages.get(i);
            }
        }
        return null;
    }

    public final void reloadPages() {
        this.pages.clear();
        ArrayList<HistoryEntryBase> pages = this.pages;
        SQLiteOpenHelper dbHelper = this.dbHelper;
        HistoryTable table = HistoryTable.getInstance();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Ordered by id DESC so the newest saved page comes first; the database is opened and
        // closed on each reload.
        Cursor cursor = db.query(table.getTableName(), table.getColumnNames(), null, null, null, null, "id DESC", null);
        List list = table.readAll(cursor);
        cursor.close();
        db.close();
        pages.addAll(list);
    }

    public void loadSavedPage(WebView webView, File file) {
        String baseUrl = ViewUtils.newBuilder("file:///").append(file.getPath()).toString();
        String path = file.getPath();
        // A missing file leaves the WebView as it was.
        if (!new File(path).exists()) {
            return;
        }
        // Below API 19 the file is read fully into memory and handed over as data with a file base
        // URL; elsewhere the file URL is loaded directly.
        if (isLegacyAndroid()) {
            try {
                System.gc();
                int size = (int) file.length();
                FileInputStream input = new FileInputStream(file);
                byte[] buffer = new byte[size];
                int count = size;
                int offset = 0;
                // Reads in chunks of at most 1024 bytes until the buffer is full or the stream
                // ends; a 2,500-byte file is read as 1024, 1024 and 452 bytes, after which
                // max_bytes is 0.
                int max_bytes = Math.min(1024, count + 0);
                while (max_bytes > 0) {
                    int bytes = input.read(buffer, offset, max_bytes);
                    if (bytes != -1) {
                        offset += bytes;
                        count = size;
                        count -= offset;
                        max_bytes = Math.min(1024, count);
                    } else {
                        break;
                    }
                }
                input.close();
                String contents = new String(buffer, "UTF-8");
                System.gc();
                webView.loadDataWithBaseURL(baseUrl, contents, "application/x-webarchive-xml", "UTF-8", null);
                System.gc();
                return;
            } catch (OutOfMemoryError ignore) {
                System.gc();
                return;
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
        webView.loadUrl(baseUrl);
    }

    public class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (dbHelper != null) {
                // Replaces the list object before refilling it, so a reference taken earlier keeps
                // the old entries; nothing happens before init has set dbHelper.
                pages = new ArrayList<>();
                reloadPages();
            }
        }
    }
}
