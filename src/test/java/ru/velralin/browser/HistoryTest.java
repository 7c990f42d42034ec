/*
 * Exercises the history page of the start page, a single delete, searching and clearing all,
 * clearing from settings, and importing other browsers' provider rows. Visits are written through
 * the app's HistoryDatabase, and the page is shown by feeding the WebView client the start and
 * finish of whatever URL openHistory loaded. rows reads only the laid-out RecyclerView children,
 * so it lists what is on screen. Each test starts the activity afresh in start, and settings
 * dialogs are answered through confirm.
 */
package ru.velralin.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import app.browser.core.BrowserActivity;
import app.browser.core.HistoryDatabase;
import app.browser.ui.ShellDialog;
import app.main.pager.MainPageFragment;
import app.settings.items.ActionItem;
import app.settings.items.ItemAdapter;
import app.settings.tablet.BaseSettingsFragment;
import app.ui.decor.HistoryFragment;
import ru.velralin.browser.app.MainActivity;
import ru.velralin.browser.ui.bookmarks.Bookmark;
import ru.velralin.browser.ui.mainpage2.history.model.HistoryItem;

/** The history page of the start page, clearing history from settings and importing other browsers' data. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    private MainActivity activity;
    private BrowserActivity browser;

    @Before
    public void start() {
        TestApp.returningUser().commit();
        activity = TestApp.startAfresh();
        browser = (BrowserActivity) activity.delegate;
    }

    /** The tab goes to url, and the visit is recorded in the history database as the tab does it. */
    private void visit(String url, String title) throws Exception {
        // On a shadowed WebView loadUrl only records the URL; idling the looper runs whatever the
        // browser posts in response.
        browser.loadUrl(browser.getCurrentTab(), url, null);
        ShadowLooper.idleMainLooper();
        history().addEntry(url, title, null);
        // A 2 ms pause gives each visit its own timestamp, so the newest-first order in the list
        // is fixed.
        Thread.sleep(2);
    }

    /** The menu's HISTORY: the tab goes to the start page's history page. */
    private HistoryFragment openHistory() throws Exception {
        // The browser loads its history URL in the current tab. The URL it last loaded is then
        // reported as started and finished, as a real load would be.
        browser.openHistory();
        WebView view = browser.getCurrentTab().webView;
        String url = shadowOf(view).getLastLoadedUrl();
        shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        ShadowLooper.idleMainLooper();
        MainPageFragment start = (MainPageFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(MainPageFragment.TAG);
        // Position 2 of the start page's pager is the history page.
        assertEquals(2, start.pager.getCurrentItem());
        HistoryFragment page = (HistoryFragment) start.adapter.getFragmentAt(start.getChildFragmentManager(), 2);
        // The list fills asynchronously. Even an empty history yields one item, the empty card, so
        // this wait also ends on a cleared history.
        TestApp.waitFor(() -> !page.adapter.items.isEmpty());
        return page;
    }

    /** The texts the history list shows, row by row: date headers, titles, the empty card's title. */
    private static List<String> rows(HistoryFragment page) {
        RecyclerView list = page.recyclerView;
        List<String> rows = new ArrayList<>();
        // Only attached children are walked, and each row adds the text of whichever of the three
        // views it holds.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            for (int id : new int[] {R.id.history_date_header, R.id.history_item_title_text, R.id.history_empty_item_title}) {
                if (row.findViewById(id) != null) {
                    rows.add(((TextView) row.findViewById(id)).getText().toString());
                }
            }
        }
        return rows;
    }

    private HistoryDatabase history() {
        return browser.getHistoryDatabase();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Settings from the menu, then a tap on the item with that title. */
    private void tapSettingsItem(int title) {
        activity.navigator.showSettings();
        ShadowLooper.idleMainLooper();
        BaseSettingsFragment settings = (BaseSettingsFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("ru.velralin.browser.settings.view.PhoneSettingsFragment");
        List<?> items = ((ItemAdapter) settings.recycler.getAdapter()).items;
        for (int i = 0; i < items.size(); i++) {
            // Only ActionItem entries are matched, by title resource. Scrolling first makes the
            // list bind that position, so its view holder exists for the tap.
            if (items.get(i) instanceof ActionItem && ((ActionItem) items.get(i)).titleRes == title) {
                settings.recycler.scrollToPosition(i);
                ShadowLooper.idleMainLooper();
                settings.recycler.findViewHolderForAdapterPosition(i).itemView.performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // The item may be missing from the settings list; the test then fails with its title.
        throw new AssertionError("no settings item " + text(title));
    }

    private void confirm(String dialogTag) {
        // The dialog is taken from the navigator's view; a null tag skips the check and accepts
        // whatever dialog is showing.
        ShellDialog dialog = activity.navigator.getView().currentDialog;
        if (dialogTag != null) {
            assertEquals(dialogTag, dialog.tag);
        }
        dialog.positiveView.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void visitedPagesAppearUnderTodayNewestFirstAndOpenInTheTab() throws Exception {
        HistoryItem old = new HistoryItem();
        old.mUrl = old.mUrlReadable = "http://old.example/";
        old.mTitle = "Old";
        // Five days back puts it under an earlier date header after today's rows. rows then reads
        // header, Second, First, older header, Old, so Old is at index 4.
        old.mDate = System.currentTimeMillis() - 5 * 86400000L;
        history().historyDao.create(old);
        visit("http://first.example/", "First");
        visit("http://second.example/", "Second");

        HistoryFragment page = openHistory();
        List<String> rows = rows(page);
        assertEquals(List.of(text(R.string.today), "Second", "First"), rows.subList(0, 3));
        assertEquals("Old", rows.get(4));
        // The search panel stays hidden until the search button is tapped.
        assertEquals(View.INVISIBLE, page.searchPanel.getVisibility());

        // Child 0 is the header and child 1 is Second, so child 2 is First.
        page.recyclerView.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("http://first.example/", shadowOf(browser.getCurrentTab().webView).getLastLoadedUrl());
    }

    @Test
    public void searchingHistoryShowsOnlyMatches() throws Exception {
        HistoryItem otherUser = new HistoryItem();
        otherUser.mUrl = otherUser.mUrlReadable = "http://maps.other.example/";
        otherUser.mTitle = "Maps of another user";
        // mUser 1 marks an entry of another user; the results leave it out even though its title
        // matches map.
        otherUser.mUser = 1;
        history().historyDao.create(otherUser);
        visit("http://maps.example/", "Maps");
        visit("http://news.example/", "News");
        // Mail matches only through sitemap in its URL, so the search covers URLs as well as
        // titles; News does not match at all.
        visit("http://mail.example/sitemap", "Mail");

        HistoryFragment page = openHistory();
        page.searchButton.performClick();
        page.searchEdit.setText("map");
        TestApp.waitFor(() -> rows(page).size() == 3);
        // Newest first: Mail was visited after Maps.
        assertEquals(List.of(text(R.string.today), "Mail", "Maps"), rows(page));

        page.searchEdit.setText("nothing like it");
        TestApp.waitFor(() -> rows(page).size() == 1);
        // When nothing matches, the not-found card is the only row.
        assertEquals(List.of(text(R.string.not_found_short)), rows(page));
    }

    @Test
    public void deletingAnEntryAndClearingAllEmptyThePageAndTheDatabase() throws Exception {
        visit("http://first.example/", "First");
        visit("http://second.example/", "Second");
        visit("http://third.example/", "Third");
        HistoryFragment page = openHistory();

        // Child 2 is Second, under the header and Third; its delete button removes only that
        // entry.
        page.recyclerView.getChildAt(2).findViewById(R.id.history_item_button_delete).performClick();
        TestApp.waitFor(() -> rows(page).size() == 3);
        assertEquals(List.of(text(R.string.today), "Third", "First"), rows(page));
        assertNull(history().findByUrl("http://second.example/"));

        // Clearing all asks first; confirm with no tag accepts the dialog that opens.
        page.deleteButton.performClick();
        ShadowLooper.idleMainLooper();
        confirm(null);
        TestApp.waitFor(() -> rows(page).size() == 1);
        assertEquals(List.of(text(R.string.empty)), rows(page));
        assertEquals(0, history().historyDao.countOf());
    }

    @Test
    public void clearingHistoryFromSettingsEmptiesIt() throws Exception {
        visit("http://first.example/", "First");
        visit("http://second.example/", "Second");

        tapSettingsItem(R.string.settings_item_title_clear_history);
        confirm("clear_history_dialog");
        assertEquals(0, history().historyDao.countOf());

        // Back leaves settings, so the history page can be opened in the tab again.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(text(R.string.empty)), rows(openHistory()));
    }

    /** Another browser's bookmarks provider as the user's device has it, with its rows. */
    public static class OtherBrowser extends ContentProvider {
        /**
         * A null path gives an in-memory database, one per provider instance, so each registered
         * authority keeps its own rows.
         */
        SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override
        public boolean onCreate() {
            db.execSQL("CREATE TABLE bookmarks (_id INTEGER PRIMARY KEY, title TEXT, url TEXT, visits INTEGER,"
                    + " date INTEGER, created INTEGER, bookmark INTEGER, favicon BLOB)");
            return true;
        }

        /**
         * The uri is ignored and every query reads the one table, so one class serves any
         * authority it is registered under.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query("bookmarks", projection, selection, args, null, null, order);
        }

        /**
         * Returns the uri it was given, not a row uri; the helper below passes null.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            db.insert("bookmarks", null, values);
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * created repeats date, and bookmark is stored as 1 or 0.
     */
    private static void row(OtherBrowser browser, String url, String title, int visits, long date, boolean bookmark) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("title", title);
        values.put("visits", visits);
        values.put("date", date);
        values.put("created", date);
        values.put("bookmark", bookmark ? 1 : 0);
        browser.insert(null, values);
    }

    @Test
    public void anImportBringsAnotherBrowsersBookmarksAndHistoryInOnce() throws Exception {
        long day = 86400000L;
        long now = System.currentTimeMillis();
        // The same provider class is registered under two authorities, each with its own rows, for
        // the import to read.
        OtherBrowser chrome = Robolectric.setupContentProvider(OtherBrowser.class, "com.android.chrome.browser");
        // A bookmark with no visits and a date of 0.
        row(chrome, "http://read.example/", "Read later", 0, 0, true);
        row(chrome, "http://news.example/", "News", 4, now - day, false);
        OtherBrowser stock = Robolectric.setupContentProvider(OtherBrowser.class, "browser");
        // news is in both providers, with 4 and 2 visits.
        row(stock, "http://news.example/", "News", 2, now - 2 * day, false);
        row(stock, "http://docs.example/", "Docs", 3, now - 3 * day, false);
        // The app's own visit of news adds 1.
        visit("http://news.example/", "News");

        // The import is offered on the devices where the other browsers' providers are readable.
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is lowered only around the import and restored in finally, so tests that follow
        // see the real value.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        try {
            // Runs the import twice; the totals below are the same as for one import.
            for (int i = 0; i < 2; i++) {
                long before = System.currentTimeMillis();
                tapSettingsItem(R.string.settings_item_title_import_history);
                confirm("import_history_dialog");
                // An import counts as finished once its time, at or after the tap, is stored under
                // TIME_LAST_IMPORT_HISTORY.
                TestApp.waitFor(() -> RuntimeEnvironment.getApplication().getSharedPreferences("TheSettings", 0)
                        .getLong("TIME_LAST_IMPORT_HISTORY", 0) >= before);
                activity.onBackPressed();
                ShadowLooper.idleMainLooper();
            }
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }

        // The bookmark row is stored once in the bookmark store despite two imports.
        List<Bookmark> imported = browser.getBookmarkStore().findBookmarksByUrl("http://read.example/");
        assertEquals(1, imported.size());
        assertEquals("Read later", imported.get(0).mTitle);
        // 1 own visit plus 4 and 2 from the providers gives 7; counting the second import's rows
        // again would give 13.
        assertEquals(1 + 4 + 2, history().findByUrl("http://news.example/").mVisits);
        assertEquals(3, history().findByUrl("http://docs.example/").mVisits);
        // Only news and docs are history entries; the bookmark row with no visits adds none.
        assertEquals(2, history().historyDao.countOf());
    }
}
