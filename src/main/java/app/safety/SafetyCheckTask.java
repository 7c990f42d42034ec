/*
 * Asks a remote service about one URL off the main thread and maps the reply's HTTP status to a
 * SafetyStatus, or to ERROR when offline or when the request fails. Results that were not
 * cancelled are cached in the checker under its lock and passed to the callback.
 */
package app.safety;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import app.browser.core.Tab.TabListener;

import ru.velralin.browser.app.KMApplication;
import ru.welvivel.api.util.NetworkUtil;

public class SafetyCheckTask extends AsyncTask<Void, Void, SafetyStatus> {
    private static final String URL_PREFIX = "https://safe.safety-check.example/?target=";

    public final SafetyChecker checker;
    public final String url;
    public final SafetyCallback callback;
    public final String tag;

    public SafetyCheckTask(SafetyChecker checker, String url, SafetyCallback callback, String tag) {
        this.checker = checker;
        this.url = url;
        this.callback = callback;
        this.tag = tag;
    }

    @Override
    public SafetyStatus doInBackground(Void... params) {
        if (NetworkUtil.isConnected(KMApplication.getAppContext())) {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(URL_PREFIX + url).openConnection();
                // 601 becomes UNWANTED; a code outside the enum, such as 200, becomes ERROR.
                return SafetyStatus.fromCode(conn.getResponseCode());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return SafetyStatus.ERROR;
    }

    @Override
    public void onPostExecute(SafetyStatus safetyStatus) {
        if (isCancelled()) {
            return;
        }
        synchronized (checker.lock) {
            // ERROR (-1) is stored as well, and check treats any nonzero entry as known, so later
            // checks of this URL reuse it without a request.
            checker.results.put(url.hashCode(), safetyStatus.code);
        }

        ((TabListener) callback).onSafetyChecked(tag, safetyStatus);
    }
}
