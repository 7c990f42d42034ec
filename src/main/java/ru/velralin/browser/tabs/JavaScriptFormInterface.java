/*
 * Connects a password-manager script in the page with stored site credentials. The constructor
 * reads js/password_manager.js from assets into a javascript: URL that adds it as a script
 * element, and injectScriptFile runs that URL when password saving is on. The script reports the
 * page's forms through loadFormData. For forms whose origin host matches the page, stored
 * credentials found through SitePassHelper are added to the JSON, and the result goes back through
 * window.logins.inject. checkSubmit asks the script to extract a login when navigation reaches the
 * remembered action URL, and saveFormData passes the result on to user settings.
 */
package ru.velralin.browser.tabs;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import app.di.AppDependencies;
import app.util.BrowserUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.velralin.browser.sitepass.SitePassHelper;

public class JavaScriptFormInterface {

    public String loginScript;

    public WebView webView;
    public AppDependencies tab;

    /**
     * Holds the raw, undecoded action URL of the last form that fillData read; checkSubmit
     * compares navigation URLs against it exactly.
     */
    public String actionUrl;

    public JavaScriptFormInterface(AppDependencies tab, WebView webView) {

        this.tab = tab;
        this.webView = webView;
        loadJS(webView.getContext());
    }

    /**
     * Changes the form objects inside jsonObject in place. A form from another host is skipped,
     * but a decoding failure or a form with no stored data ends the loop, so any forms after it
     * stay unfilled.
     */
    private void fillData(JSONObject jsonObject) throws JSONException {
        JSONObject payload2 = jsonObject.getJSONObject("payload");
        JSONArray forms = payload2.getJSONArray("forms");
        for (int t = 0; t < forms.length(); t++) {
            JSONObject jLogin = forms.getJSONObject(t);
            String originUrl;
            String decodedActionUrl;
            try {
                originUrl = URLDecoder.decode(jLogin.getString("originURL"), "UTF-8");
                actionUrl = jLogin.getString("actionURL");
                decodedActionUrl = URLDecoder.decode(actionUrl, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return;
            }
            if (!isPageOrigin(originUrl)) {
                continue;
            }
            String url = Uri.parse(decodedActionUrl).getHost() + Uri.parse(decodedActionUrl).getPath();
            String jsonData = SitePassHelper.getStoredValue(url, originUrl);

            if (jsonData == null) {
                return;
            }

            JSONObject data = new JSONObject(jsonData);
            String password = data.getString("passwordValue");
            String login = data.getString("usernameValue");

            jLogin.put("usernameValue", login);
            jLogin.put("passwordValue", password);

            String userElement = data.getString("usernameElement");
            String passwordElement = data.getString("passwordElement");

            // Element names are copied only when at least one of them is non-empty; otherwise the
            // names the script reported stay as they are.
            if (!TextUtils.isEmpty(userElement) || !TextUtils.isEmpty(passwordElement)) {
                jLogin.put("usernameElement", userElement);
                jLogin.put("passwordElement", passwordElement);
            }
        }
    }

    /**
     * Only hosts are compared, ignoring case, so "Example.COM" and "example.com" match whatever
     * their scheme, port or path. A null page URL or origin never matches.
     */
    private boolean isPageOrigin(String originUrl) {
        String pageUrl = webView.getUrl();
        if (pageUrl == null || originUrl == null) {
            return false;
        }
        String pageHost = Uri.parse(pageUrl).getHost();
        String originHost = Uri.parse(originUrl).getHost();
        return pageHost != null && pageHost.equalsIgnoreCase(originHost);
    }

    private void injectLogins(final String payload) {
        // The script goes to the WebView from the tab's preferences holder, not the one passed to
        // the constructor, and runs on that view's UI thread through post.
        final WebView webView = tab.getPreferencesHolder().getWebView();
        if (webView != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    String script = "javascript:window.logins.inject(" + payload + ")";
                    BrowserUtils.evaluateScript(webView, script);
                }
            });
        }
    }

    private void loadJS(Context context) {
        try {
            InputStream is = context.getAssets().open("js/password_manager.js");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // Base64 lets the script sit inside a single-quoted JavaScript string without
            // escaping, and window.atob decodes it in the page.
            String encoded = Base64.encodeToString(buffer, Base64.NO_WRAP);

            if (encoded == null) return;

            loginScript = "javascript:(function() {" +
                    "var parent = document.getElementsByTagName('head').item(0);" +
                    "var script = document.createElement('script'); script.type = 'text/javascript';" +
                    "script.innerHTML = window.atob('" + encoded + "'); " +
                    "parent.appendChild(script);" +
                    "})()";
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public void checkSubmit(String url) {
        // Runs only when the URL is exactly equal to the stored raw actionUrl. The script then
        // receives {"action":"extract","payload":{"actionURL":...}}.
        if (!TextUtils.isEmpty(actionUrl) && url.equals(actionUrl)) {
            JSONObject submitAction = new JSONObject();
            try {
                submitAction.put("action", "extract");
                JSONObject payload = new JSONObject();
                payload.put("actionURL", actionUrl);
                submitAction.put("payload", payload);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            injectLogins(submitAction.toString());
        }
    }

    public void injectScriptFile() {
        // loginScript stays null when reading the asset failed, and then nothing is injected.
        if (loginScript != null && tab.getUserSettings().savePassword) {
            BrowserUtils.evaluateScript(webView, loginScript);
        }
    }

    @JavascriptInterface
    public void loadFormData(String jsonString) {
        // The key rename is a plain text replace, so it changes every occurrence of "formsChecked"
        // in the string, including any inside values.
        final String replace = jsonString.replace("formsChecked", "loginsFound");
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Parsing and injection run on the main thread because this bridge call arrives on another
        // thread. Malformed JSON is dropped, and then nothing is injected.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(replace);
                    fillData(jsonObject);
                    injectLogins(jsonObject.toString());
                } catch (JSONException e) {
                    //do nothing
                }
            }
        });
    }

    @JavascriptInterface
    public void saveFormData(final String loginObject) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The script's JSON string is passed on as it is, without being parsed here.
                tab.getUserSettings().importCredentials(tab, loginObject);
            }
        });
    }
}
