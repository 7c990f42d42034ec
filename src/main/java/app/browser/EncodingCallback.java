/*
 * Takes the path of a page archive the WebView has just written and records it as a saved page; on
 * Android below API 19 an archive larger than the memory limit is discarded. The entry goes into
 * the database and to the front of the manager's list, and then the page encoding is sought. API
 * 19 uses an HTTP header check and other versions use the page script; both routes start the save
 * service with the new row id.
 */
package app.browser;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.webkit.ValueCallback;

import java.io.File;

import app.browser.core.Tab;
import app.util.BrowserUtils;

public class EncodingCallback implements ValueCallback<String> {
    public final SavedPageManager manager;
    public final Tab tab;
    public final String title;
    public final String url;
    public final long timestamp;
    public final ValueCallback callback;

    public EncodingCallback(SavedPageManager manager, Tab tab, String title, String url, long timestamp, ValueCallback callback) {
        this.manager = manager;
        this.tab = tab;
        this.title = title;
        this.url = url;
        this.timestamp = timestamp;
        this.callback = callback;
    }

    @Override
    public void onReceiveValue(String filename) {
        if (filename != null) {
            if (SavedPageManager.isLegacyAndroid()) {
                ActivityManager activityManager = (ActivityManager) manager.context.getSystemService(Context.ACTIVITY_SERVICE);
                int memLimit = activityManager.getMemoryClass();
                // One eighth of the app's heap class in bytes; a 64 MB class gives 64*1024*1024/8
                // = 8,388,608.
                long fileLimit = memLimit * 1024 * 1024 / 8;
                File savedFile = new File(filename);
                // a file too large to be loaded into memory is not added
                if (savedFile.exists() && savedFile.length() > fileLimit) {
                    filename = null;
                }
            }
        }
        if (filename != null) {
            HistoryEntryBase entry = new HistoryEntry();
            entry.title = title;
            entry.url = url;
            entry.filename = filename;
            entry.timestamp = timestamp;
            int infoId = (int) manager.dbHelper.insert(entry);
            entry.rowId = infoId;
            // Index 0 keeps the list newest first, matching the id DESC order used when it is
            // reloaded.
            manager.pages.add(0, entry);

            if (Build.VERSION.SDK_INT == 19) {
                String url = tab.getUrl();
                new CharsetDetectTask(manager, infoId, url).execute(url);
            } else {
                JsEncodingCallback jsCallback = new JsEncodingCallback(manager, infoId);
                // Set before the script runs so the reported charset goes to this row id.
                tab.encodingInterface.setListener(jsCallback);
                BrowserUtils.evaluateScript(tab.webView, "javascript:_EncodingJavaScriptInterface.getEncoding(document.charset)");
            }
        }
        if (callback != null) {
            callback.onReceiveValue(filename);
        }
    }
}
