/*
 * Receives the charset the page script reports for one saved entry and starts the readability save
 * service for that row id, or logs a readability failure when the value is empty.
 */
package app.browser;

import android.text.TextUtils;

import java.util.HashMap;

import app.analytics.Analytics;
import app.analytics.AnalyticsEvent;

import ru.velralin.browser.readability.EncodingJavaScriptInterface;

public class JsEncodingCallback implements EncodingJavaScriptInterface.Listener {
    public final SavedPageManager manager;
    public final int infoId;

    public JsEncodingCallback(SavedPageManager manager, int infoId) {
        this.manager = manager;
        this.infoId = infoId;
    }

    @Override
    public void onEncodingFetched(String encoding) {
        if (!TextUtils.isEmpty(encoding)) {
            SavedPageManager.startSaveService(manager, infoId, encoding);
        } else {
            String reason = "bad_encoding";
            // This callback holds no page address, so the failure event carries a null url.
            String savedPageUrl = null;
            HashMap<String, String> eventParams = new HashMap<>();
            eventParams.put("url", savedPageUrl);
            eventParams.put("error", reason);
            Analytics.logEventWithParams(AnalyticsEvent.READABILITY__PROCESS_FAIL, eventParams);
        }
    }
}
