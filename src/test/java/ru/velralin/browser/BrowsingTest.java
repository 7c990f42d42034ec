/*
 * Tests the head bar's address entry and search, back navigation, the start page's pager and the
 * tablet reload button. Every test launches afresh as a returning user; the shadow WebView only
 * records what it is asked to load, so the tests read getLastLoadedUrl and fire the WebViewClient
 * and WebChromeClient callbacks themselves, in the order a real load delivers them. type focuses
 * the head's input and submits with IME_ACTION_GO, loadRequested completes whatever was requested
 * last, and pressBack sends a back key-up; each drains the main looper so posted work has run
 * before the assertions.
 */
package ru.velralin.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.browser.core.BrowserActivity;
import app.browser.core.Tab;
import app.browser.ui.BrowserScreen;
import app.browser.ui.SearchEngineDialog;
import app.main.pager.MainPageFragment;
import app.search.view.SearchEngineSelectorAdapter;
import app.ui.head.HeadPresenter;
import app.ui.head.HeadViewCompact;
import app.ui.head.HeadViewFull;
import ru.velralin.browser.app.MainActivity;

/** Browsing in a tab from the head bar; the test plays the WebView engine's part. */
@RunWith(RobolectricTestRunner.class)
public class BrowsingTest {

    /**
     * The address the tab holds while showing the start page; tests that begin with loadRequested
     * complete this first load.
     */
    private static final String START = "http://127.0.0.2:8081/a";

    private MainActivity activity;
    private BrowserActivity browser;
    private HeadPresenter head;

    @Before
    public void start() {
        TestApp.returningUser().commit();
        activity = TestApp.startAfresh();
        browser = (BrowserActivity) activity.delegate;
        head = (HeadPresenter) ((BrowserScreen) browser.screen).head;
    }

    private Tab tab() {
        return browser.getCurrentTab();
    }

    private ShadowWebView engine() {
        return shadowOf(tab().webView);
    }

    private void type(String text) {
        // Focus is requested and settled before the text goes in, as a user's tap would do.
        head.searchInput.requestFocus();
        ShadowLooper.idleMainLooper();
        head.searchInput.setText(text);
        head.searchInput.onEditorAction(EditorInfo.IME_ACTION_GO);
        ShadowLooper.idleMainLooper();
    }

    /** The engine commits the address last asked of it to its back list and loads it. */
    private String loadRequested(String title) {
        String url = engine().getLastLoadedUrl();
        // Pushing the URL onto the shadow's back list gives goBack an entry to return to.
        engine().pushEntryToHistory(url);
        TestApp.pageLoads(tab().webView, url, title);
        return url;
    }

    private void pressBack() {
        // Only the key-up of BACK is sent to the activity.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    private View startPage() {
        return activity.findViewById(R.id.ui_main_web_tab_container);
    }

    private MainPageFragment startPager() {
        return (MainPageFragment) activity.getSupportFragmentManager().findFragmentByTag(MainPageFragment.TAG);
    }

    @Test
    public void typingAnAddressLoadsItAndTheFinishedPageIsInHistoryWithItsTitle() {
        type("example.com/docs");
        String url = engine().getLastLoadedUrl();
        assertEquals("http://example.com/docs", url);
        assertEquals(View.GONE, startPage().getVisibility());

        WebView view = tab().webView;
        // Callbacks are fired in a real load's order; at 40 percent progress the head reports
        // loading.
        engine().getWebViewClient().onPageStarted(view, url, null);
        engine().getWebChromeClient().onProgressChanged(view, 40);
        assertTrue(head.loading);
        engine().getWebChromeClient().onReceivedTitle(view, "Docs");
        // History is written only once the load finishes, not when the title arrives.
        assertNull(browser.getHistoryDatabase().findByUrl(url));
        engine().getWebChromeClient().onProgressChanged(view, 100);
        engine().getWebViewClient().onPageFinished(view, url);
        ShadowLooper.idleMainLooper();

        assertFalse(head.loading);
        // Once loaded, the input shows only the host rather than the full URL.
        assertEquals("example.com", head.searchInput.getText().toString());
        assertEquals("Docs", browser.getHistoryDatabase().findByUrl(url).mTitle);
        assertEquals(1, browser.getHistoryDatabase().findByUrl(url).mVisits);
    }

    @Test
    public void aPageThatGaveNoTitleIsInHistoryUnderItsAddress() {
        type("plain.example");
        String url = loadRequested(null);
        // With no title, history stores the URL itself as the title.
        assertEquals(url, browser.getHistoryDatabase().findByUrl(url).mTitle);
    }

    @Test
    public void typingWordsLoadsTheSearchOfTheEngineChosenInTheHead() {
        head.searchInput.requestFocus();
        ShadowLooper.idleMainLooper();
        ((HeadViewCompact) head.headView).searchEngineButton.performClick();
        ShadowLooper.idleMainLooper();
        SearchEngineDialog dialog = SearchEngineDialog.find(activity.getSupportFragmentManager());
        RecyclerView list = dialog.getView().findViewById(R.id.item_search_engine_recycler);
        SearchEngineSelectorAdapter engines = (SearchEngineSelectorAdapter) list.getAdapter();
        // Takes the first engine whose id is 2; if none has it, get throws
        // IndexOutOfBoundsException.
        int google = 0;
        while (engines.engines.get(google).id != 2) {
            google++;
        }
        list.findViewHolderForAdapterPosition(google).itemView.performClick();
        ShadowLooper.idleMainLooper();

        type("red apples");
        // The query is URL-encoded, the space becoming %20.
        assertEquals("https://www.google.com/search?q=red%20apples", engine().getLastLoadedUrl());
    }

    @Test
    public void backReturnsToThePreviousPageAndThenToTheStartPage() {
        // Completes the start address's load so it is the first entry in the back list.
        loadRequested(null);
        type("first.example");
        loadRequested("First");
        type("second.example");
        loadRequested("Second");

        pressBack();
        // Back only asks the engine to go back; the test then plays the load of the URL the
        // WebView now reports.
        TestApp.pageLoads(tab().webView, tab().webView.getUrl(), "First");
        assertEquals("http://first.example/", tab().getUrl());
        assertEquals(View.GONE, startPage().getVisibility());

        // A second back reaches the start address, and the start page container is shown again.
        pressBack();
        TestApp.pageLoads(tab().webView, tab().webView.getUrl(), null);
        assertEquals(START, tab().getUrl());
        assertEquals(View.VISIBLE, startPage().getVisibility());
        assertTrue(startPager().isAdded());
    }

    @Test
    public void theStartPageShowsItsThreePagesAndTheTabUrlFollowsThePageShown() {
        loadRequested(null);
        MainPageFragment page = startPager();
        // The start pager has three pages and opens on the middle one, index 1.
        assertEquals(3, page.adapter.getCount());
        assertEquals(1, page.pager.getCurrentItem());

        page.pager.setCurrentItem(0);
        ShadowLooper.idleMainLooper();
        // Changing page runs a replaceState script; the regex takes the new URL from the last
        // script's third argument, which is fed back as a visited-history update, as the engine
        // would.
        Matcher replaced = Pattern.compile("replaceState\\( \\{\\} , '', '([^']*)'\\)")
                .matcher(engine().getLastEvaluatedJavascript());
        assertTrue(replaced.find());
        engine().getWebViewClient().doUpdateVisitedHistory(tab().webView, replaced.group(1), false);
        assertTrue(tab().getUrl().startsWith("http://127.0.0.2:8081/b?"));

        // After the history page's load completes, the pager shows index 2.
        browser.openHistory();
        loadRequested(null);
        assertEquals(2, page.pager.getCurrentItem());
    }

    @Test
    public void theBackButtonOfTheTitledHeadLeavesTheWindowForTheStartPage() {
        loadRequested(null);
        // Settings opens over the browser; the head's back button then returns to the fragment
        // tagged browser_state, with the start pager still attached.
        activity.navigator.showSettings();
        ShadowLooper.idleMainLooper();
        ((HeadViewCompact) head.headView).backButton.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.navigator.isTopFragment("browser_state"));
        assertTrue(startPager().isAdded());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void theTabletReloadButtonReloadsAPageThatIsNotLoading() {
        loadRequested(null);
        type("first.example");
        loadRequested("First");
        ((HeadViewFull) head.headView).reloadButton.performClick();
        // With the page finished, the button reloads once and does not go back.
        assertEquals(1, engine().getReloadInvocations());
        assertEquals(0, engine().getGoBackInvocations());
    }
}
