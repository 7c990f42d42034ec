/*
 * Robolectric tests drive MainActivity's tabs through its views: the gallery fragment found by
 * tag, drags from the floating control-panel button, touch swipes, the snackbar undo, the
 * WebChromeClient's new-window call and a full recreate. Page loads are faked on the shadow
 * WebView. The main looper is idled for a second after each action, so posted work and animations
 * have finished before the assertions read the browser's state. start() runs before every test and
 * leaves a returning user with one open tab.
 */
package ru.velralin.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.TimeUnit;

import app.browser.core.BrowserActivity;
import app.browser.core.Tab;
import app.browser.menu.MenuItem2;
import app.tabs.gallery.TabsFragment;
import ru.velralin.browser.app.MainActivity;
import ru.velralin.browser.ui.swiper.view.ViewPagerHacky;

/** Tabs: new, switch, close, the tabs gallery, the edge-swipe pager, incognito, and tabs kept over a recreate. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    /**
     * The address a newly made tab shows, as the new-tab and close-all tests assert.
     */
    private static final String START = "http://127.0.0.2:8081/a";
    private static final String ONE = "http://one.example/";
    private static final String TWO = "http://two.example/";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private BrowserActivity browser;

    @Before
    public void start() {
        TestApp.returningUser().commit();
        // Clears the ORMLite helper that OpenHelperManager keeps statically, so this activity does
        // not reuse a helper left by an earlier test.
        OpenHelperManager.setHelper(null);
        // AsyncTask work runs at once on the calling thread, so its results are in place before
        // the next idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // setup() takes the activity through create, start, resume and visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        browser = (BrowserActivity) activity.delegate;
    }

    private static void idle() {
        // Runs the main-looper work due within the next second of Robolectric's clock and advances
        // the clock by that much, long enough for a long-press timeout to pass.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The engine loads the page into the tab, from its start to its end. */
    private void pageLoads(Tab tab, String url, String title) {
        // Pushed onto the shadow's history first so that the WebView reports this page as its URL,
        // which the recreate test reads back.
        shadowOf(tab.webView).pushEntryToHistory(url);
        TestApp.pageLoads(tab.webView, url, title);
        idle();
    }

    private void tap(View view) {
        view.performClick();
        idle();
    }

    /** A finger drawn across the view from one point to another. */
    private static void swipe(View view, float x, float y, float toX, float toY) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 20 ms apart along a straight line, then the lift at 220 ms. From x = 0 to x =
        // 100 the moves land at 10, 20 ... 100.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE,
                    x + (toX - x) * i / 10, y + (toY - y) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /** Long press on the floating button, then its drag dropped on one of the panel's targets. */
    private void dropOnPanel(int target) {
        View button = activity.findViewById(R.id.control_panel_floating_button);
        long down = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Idling after the down lets the long press fire and the drag begin before any drag event
        // is sent.
        idle();
        View view = activity.findViewById(target);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The target's centre in window coordinates, which is what the decor view's drag dispatch
        // takes.
        float x = at[0] + view.getWidth() / 2f;
        // low in the panel, below the floating button that covers part of it
        float y = at[1] + view.getHeight() - 4;
        View window = activity.getWindow().getDecorView();
        // Events go to the decor view in the platform's order, so a target sees
        // ACTION_DRAG_STARTED before the drop it accepts. ACTION_DRAG_ENDED carries only the
        // result, with no position.
        for (int action : new int[] {DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_LOCATION, DragEvent.ACTION_DROP}) {
            window.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setX(x).setY(y).build());
        }
        window.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_ENDED).setResult(true).build());
        // The finger lifts only after the drop, as in a real drag.
        button.dispatchTouchEvent(MotionEvent.obtain(down, down + 1500, MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
    }

    private TabsFragment openGallery() {
        tap(activity.findViewById(R.id.ui_main_head_tabs));
        return gallery();
    }

    private TabsFragment gallery() {
        // Null when the gallery is not showing, which tests assert after a tap has closed it.
        return (TabsFragment) activity.getSupportFragmentManager().findFragmentByTag("tabs_fragment");
    }

    /** Opens the gallery and finds the tab's card. */
    private View cardInGallery(int position) {
        // A view holder exists only for a laid-out card, so the position must be on screen once
        // the gallery opens.
        return openGallery().tabsRecycler.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void aSecondTabAndSwitchingBackKeepEachTabsPage() {
        Tab first = browser.getCurrentTab();
        pageLoads(first, ONE, "One");

        // The gallery's new-tab button closes the gallery and makes the new tab current.
        tap(openGallery().getView().findViewById(R.id.ui_tabs_new_tab_button));
        assertNull(gallery());
        assertEquals(2, browser.getTabs().size());
        Tab second = browser.getCurrentTab();
        assertNotSame(first, second);
        assertEquals(START, second.getUrl());
        // the tip for the second tab shows, and a tap puts it away
        View tip = activity.findViewById(R.id.ui_main_top_container).findViewWithTag(R.layout.ui_onboarding_new_tab);
        tap(tip);
        assertNull(tip.getParent());
        pageLoads(second, TWO, "Two");

        // Card 0 is the first tab, so tapping it switches back to it.
        tap(cardInGallery(0));
        assertNull(gallery());
        assertSame(first, browser.getCurrentTab());
        assertEquals(ONE, first.getUrl());
        assertEquals(TWO, second.getUrl());
        // Only the current tab's view stays in the web container.
        ViewGroup web = activity.findViewById(R.id.ui_main_web_container);
        assertEquals(1, web.getChildCount());
        assertSame(first.view, web.getChildAt(0));
    }

    @Test
    public void aTabSwipedAwayInTheGalleryComesBackWithUndo() {
        pageLoads(browser.getCurrentTab(), ONE, "One");
        dropOnPanel(R.id.control_panel_add_tab);
        pageLoads(browser.getCurrentTab(), TWO, "Two");

        View card = cardInGallery(0);
        RecyclerView recycler = gallery().tabsRecycler;
        float x = card.getLeft() + card.getWidth() / 2f;
        float y = card.getTop() + card.getHeight() / 2f;
        // The card is dragged from its centre upward by the recycler's whole height, enough to
        // dismiss it. This closes tab 0 and leaves TWO as the only tab.
        swipe(recycler, x, y, x, y - recycler.getHeight());
        idle();
        assertEquals(1, browser.getTabs().size());
        assertEquals(TWO, browser.getTabs().get(0).getUrl());
        assertEquals(1, recycler.getAdapter().getItemCount());

        // Undo returns the tab to its old index 0, not to the end of the list.
        tap(activity.findViewById(R.id.snackbar_action));
        assertEquals(2, browser.getTabs().size());
        assertEquals(ONE, browser.getTabs().get(0).getUrl());
        assertEquals(2, recycler.getAdapter().getItemCount());
    }

    @Test
    public void closeAllLeavesOneNewTab() {
        pageLoads(browser.getCurrentTab(), ONE, "One");
        dropOnPanel(R.id.control_panel_add_tab);
        // Each drop on the add-tab target opens one more tab, so two drops give three.
        dropOnPanel(R.id.control_panel_add_tab);
        assertEquals(3, browser.getTabs().size());

        tap(openGallery().getView().findViewById(R.id.ui_tabs_menu));
        tap(gallery().getView().findViewById(R.id.ui_tabs_menu_item_close_all));
        assertNull(gallery());
        assertEquals(1, browser.getTabs().size());
        assertEquals(START, browser.getCurrentTab().getUrl());
    }

    @Test
    public void anIncognitoTabRecordsNoHistory() {
        TestApp.choose(activity, MenuItem2.INCOGNITO_ON);
        Tab first = browser.getCurrentTab();
        pageLoads(first, ONE, "One");
        // the page opens a window: a private tab
        Message window = Message.obtain(new Handler(Looper.getMainLooper()), 0, new WebView(activity).new WebViewTransport());
        // A window that is not a dialog and comes from a user gesture; the browser answers by
        // opening a tab that becomes current.
        shadowOf(first.webView).getWebChromeClient().onCreateWindow(first.webView, false, true, window);
        Tab opened = browser.getCurrentTab();
        assertNotSame(first, opened);
        // Incognito is off before the opened tab loads, yet TWO is still not recorded, so a tab
        // opened from a private tab stays private. The first tab does record three.example once
        // the mode is off.
        TestApp.choose(activity, MenuItem2.INCOGNITO_OFF);
        pageLoads(opened, TWO, "Two");
        assertNull(browser.getHistoryDatabase().findByUrl(ONE));
        assertNull(browser.getHistoryDatabase().findByUrl(TWO));

        browser.selectTab(first);
        pageLoads(first, "http://three.example/", "Three");
        assertNotNull(browser.getHistoryDatabase().findByUrl("http://three.example/"));
    }

    @Test
    public void tabsComeBackAfterTheActivityIsRecreated() {
        pageLoads(browser.getCurrentTab(), ONE, "One");
        dropOnPanel(R.id.control_panel_add_tab);
        pageLoads(browser.getCurrentTab(), TWO, "Two");
        // Tapping card 0 makes the first tab current, so the recreate must restore index 0 and not
        // the last tab added.
        tap(cardInGallery(0));

        // recreate() destroys and rebuilds the activity, so the delegate and its tabs are read
        // afresh from the new instance.
        controller.recreate();
        activity = controller.get();
        idle();
        browser = (BrowserActivity) activity.delegate;
        assertEquals(2, browser.getTabs().size());
        assertEquals(0, browser.tabManager.currentIndex);
        assertEquals(ONE, browser.getTabs().get(0).webView.getUrl());
        assertEquals(TWO, browser.getTabs().get(1).webView.getUrl());
    }

    @Test
    public void aSwipeFromTheScreenEdgeSwitchesToTheTabBeside() {
        Tab first = browser.getCurrentTab();
        dropOnPanel(R.id.control_panel_add_tab);
        ViewPagerHacky pager = activity.findViewById(R.id.ui_main_tab_pager);
        float y = pager.getHeight() / 2f;

        // a swipe in the middle is the page's, not the pager's
        long down = SystemClock.uptimeMillis();
        // A down in the middle of the pager returns false, so the pager does not take the gesture.
        assertFalse(pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, pager.getWidth() / 2f, y, 0)));

        // Starts 2 px from the left edge and ends at 90% of the width: a drag to the right that
        // moves to the tab before the current one.
        swipe(pager, 2, y, pager.getWidth() * 0.9f, y);
        // the display's frames carry the pager to its page
        for (int i = 0; i < 60; i++) {
            // Sixty 16 ms steps, about a second of clock; computeScroll is called by hand because
            // nothing draws frames here.
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            pager.computeScroll();
        }
        idle();
        // The added tab was current before the swipe, so the edge swipe must land on the first
        // tab.
        assertSame(first, browser.getCurrentTab());
    }
}
