package app.browser.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.preference.PreferenceManager;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.WeakHashMap;

/**
 * Class that allows explicitly switching between user agent strings on per WebSettings basis.
 */
public class UserAgentManager {

    public static UserAgentManager instance;

    public Context context;
    public boolean firstRun = true;

    public LinkedList<WeakReference<WebSettings>> windowSettings;
    public WeakHashMap<WebSettings, String> settingsAgents;

    public static String defaultUserAgent;
    public static String desktopUserAgent;

    /**
     * Initialize UserAgent Manager with given context.
     *
     * @param context context whose application context is kept
     */
    public static void init(Context context) {
        UserAgentManager.instance = new UserAgentManager(context);
    }

    /**
     * Only the application context is kept, so the shared instance cannot hold on to an activity.
     */
    public UserAgentManager(Context context) {
        this.context = context.getApplicationContext();
        PreferenceManager.getDefaultSharedPreferences(this.context);

        windowSettings = new LinkedList<>();
        settingsAgents = new WeakHashMap<>();
    }

    @SuppressLint("NewApi")
    public void clearCookies() {
        // removeAllCookies replaced the synchronous call from API 21 onward; the callback result
        // is ignored.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            CookieManager.getInstance().removeAllCookies(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean value) {
                }
            });
        } else {
            CookieManager.getInstance().removeAllCookie();
        }
    }

    /**
     * Check whether given view is currently into desktop mode.
     *
     * @return true if view is in desktop mode.
     */
    public boolean isDesktopMode(WebView webview) {
        // A settings object counts as desktop mode only when it has an entry in settingsAgents,
        // which is the desktop string.
        return webview != null && settingsAgents.get(webview.getSettings()) != null;
    }

    public final void applyUserAgent(WebSettings windowSetting) {
        windowSetting.setGeolocationEnabled(true);
        windowSetting.setJavaScriptEnabled(true);
        windowSetting.setUseWideViewPort(true);

        // Both agent strings are derived once, from the first WebSettings seen, and then shared by
        // every view.
        if (defaultUserAgent == null) {
            defaultUserAgent = windowSetting.getUserAgentString();
            // Drop the WebView marker from the system user agent.
            defaultUserAgent = defaultUserAgent.replaceFirst("; wv", "");
            defaultUserAgent = defaultUserAgent + " NimbusWeb/1.3.2.165";

            // Replaces the first parenthesised platform block after "Mozilla/5.0". For example,
            // "Mozilla/5.0 (Linux; Android 9) ..." becomes "Mozilla/5.0 (X11; Linux x86_64) ...".
            desktopUserAgent = defaultUserAgent.replaceFirst("(?<=Mozilla/5.0)\\s*\\(.+?\\)",
                    " (X11; Linux x86_64)");
            desktopUserAgent = desktopUserAgent.replaceAll("Mobile ", "");
        }

        // The weak map drops entries once a WebSettings is collected, so closed views leave no
        // desktop flag behind.
        String storedUserAgent = settingsAgents.get(windowSetting);
        if (storedUserAgent != null) {
            windowSetting.setUserAgentString(storedUserAgent);
        } else {
            windowSetting.setUserAgentString(defaultUserAgent);
        }
    }

    /**
     * Toggle User-Agent string of this view between desktop and mobile.
     *
     * @return true if view is now in desktop mode, false otherwise.
     */
    public boolean toggleDesktopMode(WebView webview) {
        if (webview == null) return false;

        WebSettings windowSetting = webview.getSettings();
        String storedUserAgent = settingsAgents.get(windowSetting);

        // Removing the entry is what returns the view to mobile, since isDesktopMode checks only
        // for its presence.
        if (storedUserAgent != null) {
            settingsAgents.remove(windowSetting);
            // was in desktop mode, switch back to touch mode
            windowSetting.setUserAgentString(defaultUserAgent);
            return false;
        } else {
            settingsAgents.put(windowSetting, desktopUserAgent);
            windowSetting.setUserAgentString(desktopUserAgent);
            return true;
        }
    }
}
