/*
 * Robolectric tests that drive the real MainActivity. Each starts as a returning user, waits for
 * the ad blocker's rules, loads a page into the current tab and plays the WebView's subresource
 * requests against the tab's client. A blocked request is answered with AdBlocker.EMPTY_RESPONSE
 * and an allowed one with null. The tests check the per-tab and global counters, the menu's
 * per-site allowance and the settings toggle.
 */
package ru.velralin.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.Map;

import app.adblock.AdBlocker;
import app.browser.core.BrowserActivity;
import app.browser.core.Tab;
import app.browser.menu.MenuItem2;
import app.browser.ui.BrowserScreen;
import app.browser.ui.SiteInfoDialog;
import app.settings.tablet.PhoneSettingsFragment;
import app.ui.head.HeadPresenter;
import app.ui.head.HeadViewCompact;
import ru.velralin.browser.app.MainActivity;

/** The ad blocker: rules from the bundled lists, the tab's request filter, the menu's per-site switch, the settings. */
@RunWith(RobolectricTestRunner.class)
public class AdBlockTest {

    /**
     * A request to a host in the bundled lists; every test expects it blocked before any
     * allowance.
     */
    private static final String AD = "http://ad.doubleclick.net/show.js";

    private static SharedPreferences settings() {
        // The same preferences file the app's Settings use, read here to check what the toggle
        // stored.
        return RuntimeEnvironment.getApplication().getSharedPreferences("TheSettings", 0);
    }

    /** A returning user's start, once the rules have loaded in the background. */
    private static ActivityController<MainActivity> start() {
        TestApp.returningUser().commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Waiting here keeps the background rule load from racing the first request.
        TestApp.waitFor(() -> AdBlocker.INSTANCE.state == AdBlocker.InitState.INITIALIZED);
        return controller;
    }

    /** Opens the page in the current tab, playing the engine's start of the page. */
    private static Tab open(MainActivity activity, String url) {
        BrowserActivity browser = (BrowserActivity) activity.delegate;
        Tab tab = browser.getCurrentTab();
        browser.loadUrl(tab, url, null);
        // The shadow WebView does not call the client by itself, so onPageStarted is played by
        // hand and the looper drained for what it posts.
        shadowOf(tab.webView).getWebViewClient().onPageStarted(tab.webView, url, null);
        ShadowLooper.idleMainLooper();
        return tab;
    }

    /** What the tab answers when its page asks for url, as the WebView would ask. */
    private static WebResourceResponse request(Tab tab, String url) {
        WebViewClient client = shadowOf(tab.webView).getWebViewClient();
        // A sub-frame GET without headers, like an image or script the page pulls in.
        return client.shouldInterceptRequest(tab.webView, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        });
    }

    @Test
    public void aListedAdHostIsBlockedAndCountedButNotThePagesOwnHost() throws Exception {
        MainActivity activity = start().get();
        Tab tab = open(activity, "http://news.example.com/today");
        assertSame(AdBlocker.EMPTY_RESPONSE, request(tab, AD));
        assertSame(AdBlocker.EMPTY_RESPONSE, request(tab, "http://img.example.org/banners/top.png"));
        // A subdomain of the page's host passes even with a banners path, and the cdn host passes
        // too.
        assertNull(request(tab, "http://www.news.example.com/banners/top.png"));
        assertNull(request(tab, "http://cdn.example.org/app.js"));
        // Two blocked so far; the tab's own counter and the engine's global one agree while this
        // is the only page.
        assertEquals(2, tab.adBlockedCount);
        assertEquals(2, AdBlocker.INSTANCE.engine.blockedCount);

        // the head's site icon opens the panel that tells the page's count
        HeadPresenter head = (HeadPresenter) ((BrowserScreen) ((BrowserActivity) activity.delegate).screen).head;
        ((HeadViewCompact) head.headView).siteInfoIcon.performClick();
        ShadowLooper.idleMainLooper();
        ViewGroup row = SiteInfoDialog.find(activity.getSupportFragmentManager()).getView()
                .findViewById(R.id.site_info_dialog_ad_blocked_text);
        // The row's second and third children hold the label and the number, joined here with a
        // space.
        assertEquals("Ads blocked on this page: 2",
                ((TextView) row.getChildAt(1)).getText() + " " + ((TextView) row.getChildAt(2)).getText());
    }

    @Test
    public void allowingASiteFromTheMenuLetsItsAdsThroughAndSurvivesARestart() throws Exception {
        ActivityController<MainActivity> first = start();
        Tab tab = open(first.get(), "http://news.example.com/today");
        assertSame(AdBlocker.EMPTY_RESPONSE, request(tab, AD));
        TestApp.choose(first.get(), MenuItem2.ADBLOCK_OFF);
        // The menu choice applies in the background, so the test waits until the host is on the
        // user whitelist.
        TestApp.waitFor(() -> AdBlocker.INSTANCE.engine.userWhitelist.contains("news.example.com"));
        assertNull(request(tab, AD));
        first.pause().stop().destroy();

        MainActivity second = start().get();
        // After a restart the allowance still holds, and for the www form of the host too.
        tab = open(second, "http://www.news.example.com/today");
        assertNull(request(tab, AD));
        // Only the single block made before the allowance is counted; allowed requests add
        // nothing.
        assertEquals(1, AdBlocker.INSTANCE.engine.blockedCount);
        TestApp.choose(second, MenuItem2.ADBLOCK_ON);
        // Turning blocking back on takes effect at once, with no wait.
        assertSame(AdBlocker.EMPTY_RESPONSE, request(tab, AD));
    }

    @Test
    public void turningAdBlockingOffInSettingsStopsBlocking() throws Exception {
        MainActivity activity = start().get();
        Tab tab = open(activity, "http://news.example.com/today");
        assertSame(AdBlocker.EMPTY_RESPONSE, request(tab, AD));
        activity.navigator.showSettings();
        ShadowLooper.idleMainLooper();
        RecyclerView list = PhoneSettingsFragment.find(activity.getSupportFragmentManager()).recycler;
        View toggle = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.item_settings_title);
            TextView count = row.findViewById(R.id.ad_blocked_all);
            if (count != null) {
                // The row with the global counter shows 1, the one block made on this page.
                assertEquals("1", count.getText().toString());
            } else if (title != null && title.getText().toString().equals(activity.getString(R.string.settings_item_title_adblock))) {
                toggle = row;
            }
        }
        toggle.performClick();
        assertNull(request(tab, AD));
        // A missing key would read as true, so false proves the toggle stored its value.
        assertFalse(settings().getBoolean("ADS", true));
    }
}
