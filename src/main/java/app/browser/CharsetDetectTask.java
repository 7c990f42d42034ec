/*
 * Finds a page's character set from the Content-Type header of a fresh HTTP request made off the
 * main thread. Back on the main thread it either starts the readability save service for the saved
 * entry with that charset or logs a readability failure event. The request goes to the address
 * passed to execute, while the url field is used only in the failure event.
 */
package app.browser;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import app.analytics.Analytics;
import app.analytics.AnalyticsEvent;

public class CharsetDetectTask extends AsyncTask<String, Void, String> {
    public final SavedPageManager manager;
    public final int infoId;
    public final String url;

    public CharsetDetectTask(SavedPageManager manager, int infoId, String url) {
        this.manager = manager;
        this.infoId = infoId;
        this.url = url;
    }

    @Override
    public String doInBackground(String... params) {
        String urlStr = params[0];
        String ctHeader = null;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(urlStr).openConnection();
            // Reading the header makes the connection; any IOException leaves ctHeader null, which
            // ends as a null result and the failure branch.
            ctHeader = conn.getHeaderField("Content-Type");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        String charset = null;
        if (!TextUtils.isEmpty(ctHeader)) {
            String paramStart = "charset=";
            int index = ctHeader.indexOf(paramStart);
            if (index != -1) {
                // The value runs up to the next parameter, so "text/html; charset=utf-8; x=y"
                // yields "utf-8". The match is case-sensitive.
                charset = ctHeader.substring(index + paramStart.length()).split(";")[0].trim();
            }
        }
        // Null when the header is missing, empty or has no charset parameter.
        return charset;
    }

    @Override
    public void onPostExecute(String s) {
        if (!TextUtils.isEmpty(s)) {
            SavedPageManager.startSaveService(manager, infoId, s);
        } else {
            String reason = "bad_encoding";
            String url = this.url;
            HashMap<String, String> eventParams = new HashMap<>();
            eventParams.put("url", url);
            eventParams.put("error", reason);
            Analytics.logEventWithParams(AnalyticsEvent.READABILITY__PROCESS_FAIL, eventParams);
        }
    }
}
