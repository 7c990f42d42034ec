/*
 * Drives the settings screen the way a user would, with the menu key, touches on list rows and
 * taps, and checks where each setting lands: the "TheSettings" preferences, the tab's WebSettings,
 * the cookie store, saved passwords, queued statistics work and restored tabs. start clears a
 * static work enqueuer, keeps the ActivityController so a test can recreate the activity, and
 * opens PAGE. The QueuedWork shadow records the statistics intents queued for FileService; its
 * list is static, so dropWork empties it after each test. row, holder and openSettings scroll the
 * lists and idle the looper before looking up a holder, since only bound rows have one.
 */
package ru.velralin.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.SeekBar;

import androidx.core.app.JobIntentService;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.analytics.AnalyticsEvent;
import app.browser.core.BrowserActivity;
import app.browser.menu.MainMenuPresenter;
import app.browser.menu.MenuItem2;
import app.browser.ui.BrowserScreen;
import app.browser.ui.ShellDialog;
import app.settings.items.ActionItem;
import app.settings.items.AdBlockInfoItem;
import app.settings.items.FontSizeAdapter;
import app.settings.items.ItemAdapter;
import app.settings.items.ListItem;
import app.settings.items.ToggleItem;
import ru.velralin.browser.app.MainActivity;
import ru.velralin.browser.sitepass.SitePassHelper;
import ru.velralin.sputnikstats.FileService;

/** The settings screen, opened from the main menu, as a user works it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = SettingsTest.QueuedWork.class)
public class SettingsTest {

    private static final String PAGE = "http://page.example/article";

    /** Keeps the intents of the statistics work the app queues, as the system would hand them over. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class QueuedWork extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        /**
         * Static, so shared by every test in the class; dropWork clears it after each test.
         */
        static final List<Intent> events = new ArrayList<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem item) {
            // Only work for FileService is recorded, and every job still goes through
            // super.enqueue, so scheduling behaves as before.
            if (job.getService().getClassName().equals(FileService.class.getName())) {
                events.add(item.getIntent());
            }
            return super.enqueue(job, item);
        }
    }

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private BrowserActivity browser;

    @Before
    public void start() throws Exception {
        // work enqueuers of an earlier test class hold a job scheduler shadowed without QueuedWork
        TestApp.clearStatic(JobIntentService.class, "sClassWorkEnqueuer");
        TestApp.returningUser().commit();
        // The controller is kept so startWithANewTab can recreate the activity later.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Idling lets start-up work posted to the main thread run before the delegate is read.
        ShadowLooper.idleMainLooper();
        browser = (BrowserActivity) activity.delegate;
        openPage();
    }

    @After
    public void dropWork() {
        QueuedWork.events.clear();
    }

    private static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("TheSettings", 0);
    }

    /** Opens PAGE in the tab, the test playing the engine's part. */
    private void openPage() {
        browser.openUrl(PAGE, false);
        WebView view = browser.getCurrentTab().webView;
        // With PAGE in the shadow's history, the WebView reports it as its URL, which the restart
        // test reads back.
        shadowOf(view).pushEntryToHistory(PAGE);
        TestApp.pageLoads(view, PAGE, "Article");
    }

    private void tap(View view) {
        view.performClick();
        // Also runs messages posted with a delay of up to one second, so delayed work after a
        // click is done before the next check.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private void touch(View view, float x, float y) {
        long down = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart: a tap that goes through the view's touch
        // handling rather than performClick.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private void pressKey(int code) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The menu key, then a tap on SETTINGS. */
    private void openSettings() {
        pressKey(KeyEvent.KEYCODE_MENU);
        // The index of SETTINGS in the menu presenter's items is taken as its position in the menu
        // list.
        int position = ((MainMenuPresenter) ((BrowserScreen) browser.screen).menuCallback).items.indexOf(MenuItem2.SETTINGS);
        Fragment menu = activity.getSupportFragmentManager().findFragmentByTag("action_bar_menu_fragment");
        RecyclerView recycler = menu.getView().findViewById(R.id.main_actionbar_menu_recycler);
        recycler.scrollToPosition(position);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View row = recycler.findViewHolderForAdapterPosition(position).itemView;
        // Touches the centre of the row, in the list's own coordinates.
        touch(recycler, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
    }

    private RecyclerView list() {
        Fragment settings = activity.getSupportFragmentManager()
                .findFragmentByTag("ru.velralin.browser.settings.view.PhoneSettingsFragment");
        return settings.getView().findViewById(R.id.ui_settings_content);
    }

    private RecyclerView.ViewHolder holder(int position) {
        // Scrolling and idling make sure the row is bound; findViewHolderForAdapterPosition
        // returns null for a row that is not.
        list().scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        return list().findViewHolderForAdapterPosition(position);
    }

    /** The root list's row with this title. */
    private RecyclerView.ViewHolder row(int title) {
        // Only toggle and action items have a title to match; when nothing matches, the
        // AssertionError names the missing title's text.
        List<ListItem> items = ((ItemAdapter) list().getAdapter()).items;
        for (int i = 0; i < items.size(); i++) {
            ListItem item = items.get(i);
            if (item instanceof ToggleItem && ((ToggleItem) item).titleRes == title
                    || item instanceof ActionItem && ((ActionItem) item).titleRes == title) {
                return holder(i);
            }
        }
        throw new AssertionError("no row " + activity.getString(title));
    }

    private boolean shownOn(int title) {
        return ((ToggleItem.ToggleViewHolder) row(title)).toggle.isChecked();
    }

    private ShellDialog dialog() {
        return activity.navigator.getView().currentDialog;
    }

    @Test
    public void blockImagesReachesTheTabsWebViewAndBack() {
        openSettings();
        WebSettings page = browser.getCurrentTab().webView.getSettings();
        assertFalse(shownOn(R.string.settings_item_title_block_images));

        // One tap flips the toggle, the stored preference and the current tab's WebSettings
        // together: network images blocked and automatic image loading off.
        tap(row(R.string.settings_item_title_block_images).itemView);
        assertTrue(shownOn(R.string.settings_item_title_block_images));
        assertTrue(settings().getBoolean("BLOCK_NETWORK_IMAGES", false));
        assertTrue(page.getBlockNetworkImage());
        assertFalse(page.getLoadsImagesAutomatically());

        tap(row(R.string.settings_item_title_block_images).itemView);
        assertFalse(shownOn(R.string.settings_item_title_block_images));
        assertFalse(settings().getBoolean("BLOCK_NETWORK_IMAGES", true));
        assertFalse(page.getBlockNetworkImage());
        assertTrue(page.getLoadsImagesAutomatically());
    }

    @Test
    public void fontSizeChangesTheTabsTextZoom() {
        openSettings();
        tap(row(R.string.settings_item_title_font_size).itemView);
        FontSizeAdapter.FontSizeViewHolder editor = (FontSizeAdapter.FontSizeViewHolder) holder(0);
        // Progress 16 is the default size on the same scale as below: 16 * 5 + 20 = 100%.
        assertEquals(16, editor.seekBar.getProgress());
        // "default" at the default size keeps 100%
        tap(editor.defaultButton);
        tap(editor.saveButton);
        assertEquals(100, settings().getInt("WEBVIEW_FONT_ZOOM", 0));

        tap(row(R.string.settings_item_title_font_size).itemView);
        editor = (FontSizeAdapter.FontSizeViewHolder) holder(0);
        // a touch at step 26 of 36: 26 * 5 + 20 = 150%, previewed at once
        SeekBar bar = editor.seekBar;
        // x is the left padding plus 26/36 of the track width between the paddings, which lands on
        // step 26.
        touch(bar, bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 26f / 36, bar.getHeight() / 2f);
        assertEquals(150, editor.webView.getSettings().getTextZoom());
        // The new size shows only in the editor's preview; the tab keeps 100% until it is saved.
        assertEquals(100, browser.getCurrentTab().webView.getSettings().getTextZoom());
        tap(editor.saveButton);
        assertEquals(150, settings().getInt("WEBVIEW_FONT_ZOOM", 0));

        // back on the page, the tab shows the new size
        pressKey(KeyEvent.KEYCODE_BACK);
        // Back hides the settings fragment rather than removing it.
        assertTrue(activity.getSupportFragmentManager()
                .findFragmentByTag("ru.velralin.browser.settings.view.PhoneSettingsFragment").isHidden());
        assertEquals(150, browser.getCurrentTab().webView.getSettings().getTextZoom());
    }

    @Test
    public void clearSiteDataEmptiesCookiesAndSavedPasswords() {
        CookieManager.getInstance().setCookie(PAGE, "session=42");
        // A stored login for this key and page, so the clear can be seen to remove it.
        SitePassHelper.save("page.example/login", PAGE, "{\"usernameValue\":\"ann\",\"passwordValue\":\"secret\"}");
        assertTrue(SitePassHelper.getStoredValue("page.example/login", PAGE) != null);

        openSettings();
        tap(row(R.string.settings_item_title_clear_site_data).itemView);
        assertEquals("clear_data_dialog", dialog().tag);
        // cache, cookies and passwords are all ticked to begin with
        tap(dialog().positiveView);

        // After the clear neither the cookie nor the stored login is left.
        assertNull(CookieManager.getInstance().getCookie(PAGE));
        assertNull(SitePassHelper.getStoredValue("page.example/login", PAGE));
    }

    @Test
    public void theStatisticsOptOutStopsEventsBeingStored() throws Exception {
        openSettings();
        // the ad block share button logs an event, which the statistics store
        QueuedWork.events.clear();
        // Position 5 of the root list is taken as the ad-block info item.
        tap(((AdBlockInfoItem.AdBlockViewHolder) holder(5)).shareButton);
        assertEquals(1, QueuedWork.events.size());
        // Runs the service's handler on the recorded intent, as the system would, which writes the
        // "event" file in the files folder.
        Robolectric.buildService(FileService.class).create().get().onHandleWork(QueuedWork.events.get(0));
        String stored = new String(Files.readAllBytes(new File(activity.getFilesDir(), "event").toPath()));
        assertTrue(stored.contains("\"" + AnalyticsEvent.ADBLOCK_STATS_SHARE + "\""));

        tap(row(R.string.settings_item_title_about).itemView);
        // The about screen's first row holds the statistics checkbox.
        CheckBox statistics = list().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_settings_about_send_statistics);
        assertTrue(statistics.isChecked());
        tap(statistics);
        // Unticking asks for confirmation before anything changes.
        assertEquals("disabled_statistics_confirm_dialog", dialog().tag);
        tap(dialog().positiveView);
        assertFalse(statistics.isChecked());
        assertFalse(settings().getBoolean("SPUTNIK_STATS", true));

        pressKey(KeyEvent.KEYCODE_BACK);
        QueuedWork.events.clear();
        tap(((AdBlockInfoItem.AdBlockViewHolder) holder(5)).shareButton);
        // After the opt-out the same share tap queues no work for FileService.
        assertEquals(0, QueuedWork.events.size());
    }

    @Test
    public void startWithANewTabOpensOneInFrontOfTheTabsBroughtBack() {
        openSettings();
        tap(row(R.string.settings_item_title_starting_new_tab).itemView);
        assertTrue(settings().getBoolean("ENABLE_LONG_TIME_NEW_TAB", false));

        // Recreating the activity brings back its tabs, as a restart would.
        controller.recreate();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        BrowserActivity restarted = (BrowserActivity) controller.get().delegate;
        // Two tabs after the restart: the restored one at index 0 still on PAGE, and the new tab
        // in front of it, which is current and opened at its start address.
        assertEquals(2, restarted.tabManager.tabCount());
        assertEquals(PAGE, restarted.tabManager.tabAt(0).webView.getUrl());
        assertEquals("http://127.0.0.2:8081/a", restarted.getCurrentTab().getUrl());
    }

    @Test
    @Config(qualifiers = "sw720dp-land")
    public void onATabletTheAboutLicenseOpensInANewTabAndLeavesSettings() {
        openSettings();
        Fragment settings = activity.getSupportFragmentManager().findFragmentByTag("tablet_settings_fragment");
        RecyclerView sections = settings.getView().findViewById(R.id.ui_settings_menu);
        RecyclerView content = settings.getView().findViewById(R.id.ui_settings_content);
        // Section 16 of the tablet's section list, then the content's first row, are the path this
        // test takes to the license link.
        sections.scrollToPosition(16);
        ShadowLooper.idleMainLooper();
        tap(sections.findViewHolderForAdapterPosition(16).itemView);
        tap(content.findViewHolderForAdapterPosition(0).itemView);
        tap(content.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_settings_about_license));

        // Opening the license closes the tablet settings fragment and loads the license page in
        // the current tab.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("tablet_settings_fragment"));
        assertEquals("http://corp.vendor.example/legal", browser.getCurrentTab().getUrl());
    }
}
