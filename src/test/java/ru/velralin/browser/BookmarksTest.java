/*
 * Exercises bookmarks end to end under Robolectric. Each test starts the app as a returning user,
 * loads pages by playing the WebView client's part itself, then acts through the menu, the head's
 * star or the start page's bookmarks list. openBookmarksPage finds the nested list fragment and
 * waits for its header to hold a folder; shown and cell then read and locate items by title, and
 * drag sends a synthetic drag sequence through the decor view. Results are checked both on screen
 * and in the store's ORMLite tables through stored. The helpers share the activity, browser and
 * page fields, so start must run first and openBookmarksPage before shown, cell or drag.
 */
package ru.velralin.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.view.DragEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.table.TableUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.sql.SQLException;
import java.util.List;

import app.browser.core.BookmarkStore;
import app.browser.core.BrowserActivity;
import app.browser.menu.MainMenuPresenter;
import app.browser.menu.MenuItem2;
import app.browser.ui.BrowserScreen;
import app.browser.ui.ShellDialog;
import app.folders.FoldersFragment;
import app.media.list.DelegateItem;
import app.ui.startpage.adapter.BookmarkDelegate;
import app.ui.startpage.adapter.FolderItem;
import app.ui.startpage.adapter.MainPageFragment;
import ru.velralin.browser.app.MainActivity;
import ru.velralin.browser.ui.bookmarks.Bookmark;
import ru.velralin.browser.ui.bookmarks.BookmarkFolder;
import ru.velralin.browser.ui.mainpage2.history.model.HistoryItem;

/** Bookmarks: adding from the menu and the head, the start page's bookmarks page, the stored tables. */
@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {

    private MainActivity activity;
    private BrowserActivity browser;
    /**
     * Set only by openBookmarksPage and null until then, so shown, cell and drag throw a
     * NullPointerException if called before it.
     */
    private MainPageFragment page;

    /**
     * Runs before every test, but the activity is launched later by start, so a test can still
     * write other preferences first, as the saved-folder test does.
     */
    @Before
    public void returningUser() {
        TestApp.returningUser().commit();
    }

    private void start() {
        // Launches a fresh activity and keeps its delegate as the BrowserActivity the other
        // helpers query; the cast fails if the delegate is of another type.
        activity = TestApp.startAfresh();
        browser = (BrowserActivity) activity.delegate;
    }

    private ShadowWebView engine() {
        return shadowOf(browser.getCurrentTab().webView);
    }

    /** Opens url in the tab, the test playing the engine's part. */
    private void visit(String url, String title) {
        // openUrl only records the request on the shadow engine; pageLoads then stands in for the
        // engine finishing it, which the later menu and history checks rely on.
        browser.openUrl(url, false);
        TestApp.pageLoads(browser.getCurrentTab().webView, url, title);
    }

    private List<MenuItem2> itemsShown() {
        // Reads the items the menu presenter holds; the tests press the menu key to open the menu
        // before reading them and press it again to close it.
        return ((MainMenuPresenter) ((BrowserScreen) browser.screen).menuCallback).items;
    }

    private ShellDialog dialog() {
        // Null when no dialog is open, which is why the tests poll it with waitFor after a drop
        // that opens one.
        return activity.navigator.getView().currentDialog;
    }

    /** The bookmarks page of the start page, opened as the menu's BOOKMARKS item does. */
    private void openBookmarksPage() {
        browser.openBookmarks();
        WebView view = browser.getCurrentTab().webView;
        // openBookmarks asks the engine to load an address; the test fires the client's start and
        // finish callbacks for it, then drains the main looper so the start-page fragments are
        // attached.
        String url = engine().getLastLoadedUrl();
        engine().getWebViewClient().onPageStarted(view, url, null);
        engine().getWebViewClient().onPageFinished(view, url);
        ShadowLooper.idleMainLooper();
        // Two classes share the name MainPageFragment: the start-page pager found here by tag, and
        // the imported bookmarks list taken from its children; if several children match, the last
        // one wins.
        app.main.pager.MainPageFragment startPage = (app.main.pager.MainPageFragment) activity
                .getSupportFragmentManager().findFragmentByTag(app.main.pager.MainPageFragment.TAG);
        for (Fragment child : startPage.getChildFragmentManager().getFragments()) {
            if (child instanceof MainPageFragment) {
                page = (MainPageFragment) child;
            }
        }
        // The header's folder is filled in asynchronously, and until it is set the adapter's items
        // are not ready to be read.
        TestApp.waitFor(() -> page.adapter.header.folder != null);
    }

    /** Titles of the folders and bookmarks the page shows, in order. */
    private String shown() {
        // Folders come out bracketed and bookmarks bare, separated by spaces, so a folder and two
        // bookmarks read as "[Work] Two One"; other items such as the header are skipped, and an
        // empty page gives "".
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < page.adapter.getItemCount(); i++) {
            DelegateItem item = page.adapter.getItem(i);
            if (item instanceof FolderItem) {
                titles.append("[").append(((FolderItem) item).folder.title).append("] ");
            } else if (item instanceof BookmarkDelegate) {
                titles.append(((BookmarkDelegate) item).bookmark.title).append(" ");
            }
        }
        // Trimming drops the space left after the last title.
        return titles.toString().trim();
    }

    private View cell(String title) {
        for (int i = 0; i < page.adapter.getItemCount(); i++) {
            DelegateItem item = page.adapter.getItem(i);
            // Matches the first folder or bookmark whose title equals the argument exactly.
            if (item instanceof FolderItem && title.equals(((FolderItem) item).folder.title)
                    || item instanceof BookmarkDelegate && title.equals(((BookmarkDelegate) item).bookmark.title)) {
                // Returns null from findViewHolderForAdapterPosition for an item that is not laid
                // out, which would throw a NullPointerException here.
                return page.recyclerView.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        // A missing title fails the test with the current listing, so the message shows what was
        // on screen.
        throw new AssertionError(title + " is not shown: " + shown());
    }

    private DragEvent dragEvent(int action, Object state, float x, float y) {
        // The local state carries the dragged item to the drop targets; x and y are window
        // coordinates.
        return DragEventBuilder.newBuilder().setAction(action).setLocalState(state).setX(x).setY(y).build();
    }

    /** A long press on the cell starts a drag; the system then carries it to target and drops it. */
    private void drag(View cell, View target) {
        // The long press must be handled for a drag to begin; the looper is drained so anything it
        // posted has run.
        assertTrue(cell.performLongClick());
        ShadowLooper.idleMainLooper();
        RecyclerView.ViewHolder holder = page.recyclerView.getChildViewHolder(cell);
        // Builds the same local state the list's own drag carries, picked by holder type: a
        // bookmark snapshot for a bookmark row and a folder drag state otherwise, so any other
        // holder makes the cast fail.
        Object state = holder instanceof BookmarkDelegate.BookmarkHolder
                ? new BookmarkDelegate.BookmarkSnapshot((BookmarkDelegate.BookmarkHolder) holder)
                : new FolderItem.DragState((FolderItem.FolderViewHolder) holder);
        View window = activity.getWindow().getDecorView();
        // The drop point is the target's centre in the window: a 200 by 100 view at (40, 300) is
        // hit at (140, 350).
        int[] at = new int[2];
        target.getLocationInWindow(at);
        float x = at[0] + target.getWidth() / 2f;
        float y = at[1] + target.getHeight() / 2f;
        // Events go in the order the system sends them: started, one location, drop, ended; the
        // drop must be accepted by some view or the assertion fails.
        window.dispatchDragEvent(dragEvent(DragEvent.ACTION_DRAG_STARTED, state, x, y));
        window.dispatchDragEvent(dragEvent(DragEvent.ACTION_DRAG_LOCATION, state, x, y));
        assertTrue(window.dispatchDragEvent(dragEvent(DragEvent.ACTION_DROP, state, x, y)));
        window.dispatchDragEvent(dragEvent(DragEvent.ACTION_DRAG_ENDED, state, x, y));
        // Drained so work posted by the drop handlers has run before the caller checks.
        ShadowLooper.idleMainLooper();
    }

    private BookmarkStore store() {
        return browser.getBookmarkStore();
    }

    private Bookmark stored(String title) {
        // Returns the first bookmark row with this title, or null if there is none.
        try {
            return store().bookmarkDao.queryBuilder().where().eq("title", title).queryForFirst();
        } catch (SQLException e) {
            // Rethrown unchecked so callers, including waitFor lambdas, need not handle
            // SQLException.
            throw new AssertionError(e);
        }
    }

    @Test
    public void bookmarkingThePageFromTheMenuShowsItOnTheBookmarksPageAndLightsTheStar() {
        start();
        visit("http://example.com/news", "News");
        // Bookmarks the loaded page, then opens the menu so its items are rebuilt for the check
        // below.
        TestApp.choose(activity, MenuItem2.ADD_BOOKMARK);

        // the menu's star now shows lit: the item that removes the bookmark
        TestApp.pressMenuKey(activity);
        assertTrue(itemsShown().contains(MenuItem2.REMOVE_BOOKMARK));
        assertFalse(itemsShown().contains(MenuItem2.ADD_BOOKMARK));
        // Closes the menu again before the bookmarks page is opened.
        TestApp.pressMenuKey(activity);
        openBookmarksPage();
        // The new bookmark appears in the folder the page opens at, with nothing else listed.
        TestApp.waitFor(() -> shown().equals("News"));
    }

    @Test
    @Config(qualifiers = "sw720dp-land")
    public void theHeadsStarAddsThePageAndRemovesItAfterConfirmation() {
        start();
        visit("http://example.com/news", "News");
        View star = activity.findViewById(R.id.main_head_search_input_tablet_favorite_btn);
        assertFalse(star.isSelected());

        star.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(star.isSelected());

        // A second click on a lit star asks for confirmation; only the dialog's positive button
        // removes the bookmark, after which the store has no entry for that URL.
        star.performClick();
        ShadowLooper.idleMainLooper();
        dialog().positiveView.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(star.isSelected());
        assertTrue(store().findBookmarksByUrl("http://example.com/news").isEmpty());
    }

    @Test
    public void aBookmarkCreatedInANewFolderIsFoundInThatFolder() {
        start();
        visit("http://example.com/report", "Report");
        // ADD_PAGE opens a dialog whose folder field leads to the folders screen, where a new
        // folder is created there and then.
        TestApp.choose(activity, MenuItem2.ADD_PAGE);
        TextView folder = dialog().root.findViewById(R.id.ui_dialog_add_page_folder);
        folder.performClick();
        ShadowLooper.idleMainLooper();
        FoldersFragment folders = FoldersFragment.findFragment(activity.getSupportFragmentManager());
        folders.addFolderButton.performClick();
        folders.nameInput.setText("Work");
        folders.saveButton.performClick();
        ShadowLooper.idleMainLooper();
        // Saving the new folder puts its name back into the dialog's field, so confirming stores
        // the bookmark in it.
        assertEquals("Work", folder.getText().toString());
        dialog().positiveView.performClick();
        ShadowLooper.idleMainLooper();

        openBookmarksPage();
        TestApp.waitFor(() -> shown().equals("[Work]"));
        // Opening a folder replaces the listing with its contents and sets the header's folder to
        // it.
        cell("Work").performClick();
        TestApp.waitFor(() -> shown().equals("Report"));
        assertEquals("Work", page.adapter.header.folder.title);

        // Position 0 holds the header row, whose back button returns the listing to the parent
        // folder.
        page.recyclerView.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.item_bookmarks_header_back).performClick();
        TestApp.waitFor(() -> shown().equals("[Work]"));
    }

    @Test
    public void movingRenamingAndDeletingFromTheBookmarksPagePersist() throws Exception {
        start();
        visit("http://example.com/one", "One");
        TestApp.choose(activity, MenuItem2.ADD_BOOKMARK);
        visit("http://example.com/two", "Two");
        TestApp.choose(activity, MenuItem2.ADD_BOOKMARK);
        openBookmarksPage();
        TestApp.waitFor(() -> shown().equals("Two One"));
        // The header's add button opens a dialog asking for a folder name.
        page.recyclerView.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.item_bookmarks_header_add).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) dialog().root.findViewById(R.id.ui_dialog_add_folder_name)).setText("Work");
        dialog().positiveView.performClick();
        // Folders are listed before bookmarks, and bookmarks newest first.
        TestApp.waitFor(() -> shown().equals("[Work] Two One"));

        // Dropping a bookmark onto a folder moves it there; the check follows One's stored parent
        // id to the folder row.
        drag(cell("One"), cell("Work"));
        TestApp.waitFor(() -> shown().equals("[Work] Two"));
        assertEquals("Work", store().getFolderById(stored("One").mParentFolder.mId).mTitle);

        // ui_main_changed_item and ui_main_deleted_item are drop targets outside the list: the
        // first opens an edit dialog for the dropped item, the second deletes it.
        drag(cell("Two"), activity.findViewById(R.id.ui_main_changed_item));
        TestApp.waitFor(() -> dialog() != null);
        ((EditText) dialog().root.findViewById(R.id.ui_dialog_change_bookmark_title)).setText("Second");
        dialog().positiveView.performClick();
        TestApp.waitFor(() -> shown().equals("[Work] Second"));
        assertEquals("http://example.com/two", stored("Second").mUrl);

        drag(cell("Work"), activity.findViewById(R.id.ui_main_changed_item));
        TestApp.waitFor(() -> dialog() != null);
        EditText name = dialog().root.findViewById(R.id.ui_dialog_edit_folder_name);
        ShadowLooper.idleMainLooper();
        name.setText("Job");
        dialog().positiveView.performClick();
        // The rename is awaited in the store, and the listing is compared only afterwards.
        TestApp.waitFor(() -> store().getFolderById(stored("One").mParentFolder.mId).mTitle.equals("Job"));
        assertEquals("[Job] Second", shown());

        // A bookmark is deleted on drop without a dialog, while a folder below asks for
        // confirmation first.
        drag(cell("Second"), activity.findViewById(R.id.ui_main_deleted_item));
        TestApp.waitFor(() -> shown().equals("[Job]"));
        assertNull(stored("Second"));

        drag(cell("Job"), activity.findViewById(R.id.ui_main_deleted_item));
        TestApp.waitFor(() -> dialog() != null);
        dialog().positiveView.performClick();
        TestApp.waitFor(() -> shown().isEmpty());
        // Deleting the folder removed the bookmark inside it too, leaving one folder row in the
        // table.
        assertEquals(0, store().bookmarkDao.countOf());
        assertEquals(1, store().folderDao.countOf());
    }

    @Test
    public void aSavedFolderThatIsGoneOpensTheBookmarksPageAtItsTop() {
        // Saves folder id 42 under folder_id in the mprefs preferences before launch, a folder
        // that was never created.
        RuntimeEnvironment.getApplication().getSharedPreferences("mprefs", 0).edit().putLong("folder_id", 42).commit();
        start();
        visit("http://example.com/news", "News");
        TestApp.choose(activity, MenuItem2.ADD_BOOKMARK);
        openBookmarksPage();
        TestApp.waitFor(() -> shown().equals("News"));
        // The page falls back to the folder with node id 1, where the new bookmark was stored.
        assertEquals(1, page.adapter.header.folder.nodeId);
    }

    @Test
    public void aBookmarkOpensItsUrlInTheTab() {
        start();
        visit("http://example.com/recipes", "Recipes");
        TestApp.choose(activity, MenuItem2.ADD_BOOKMARK);
        openBookmarksPage();
        TestApp.waitFor(() -> shown().equals("Recipes"));

        // A tap on a bookmark asks the current tab's engine to load its URL.
        cell("Recipes").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("http://example.com/recipes", engine().getLastLoadedUrl());
    }

    @Test
    public void reorderingByDragKeepsTheNewOrder() {
        start();
        for (String name : new String[] {"one", "two", "three"}) {
            visit("http://example.com/" + name, name);
            TestApp.choose(activity, MenuItem2.ADD_BOOKMARK);
        }
        openBookmarksPage();
        // Newest first, so adding one, two, three shows them reversed.
        TestApp.waitFor(() -> shown().equals("three two one"));

        // Dropping one onto three puts it in three's place; the store's list for folder 1 then has
        // one at index 2 while the screen shows it first, so stored and shown order run opposite
        // ways.
        drag(cell("one"), cell("three"));
        TestApp.waitFor(() -> store().listBookmarks(store().getFolderById(1)).get(2).mTitle.equals("one"));
        assertEquals("one three two", shown());
    }

    @Test
    public void popularSitesShowTheMostVisitedPagesWithTheirTileIcons() {
        start();
        // Example is visited twice and VK once, so Example is the first tile and VK the next.
        visit("http://vk.com/feed", "VK");
        visit("http://example.com/", "Example");
        visit("http://example.com/", "Example");
        openBookmarksPage();
        TestApp.waitFor(() -> page.adapter.emptyGroup.items.size() == 2);

        // The group's adapter position is its first tile, so VK sits at first + 1.
        int first = page.adapter.positionOf(page.adapter.emptyGroup);
        ImageView vk = page.recyclerView.findViewHolderForAdapterPosition(first + 1).itemView
                .findViewById(R.id.item_main_page_popular_icon);
        // VK's tile uses a bundled drawable, while Example gets a generated bitmap with no
        // resource id, reported as -1.
        assertEquals(R.drawable.img_top50_vk, shadowOf(vk.getDrawable()).getCreatedFromResId());
        View example = page.recyclerView.findViewHolderForAdapterPosition(first).itemView;
        ImageView letter = example.findViewById(R.id.item_main_page_popular_icon);
        assertTrue(((BitmapDrawable) letter.getDrawable()).getBitmap() != null);
        assertEquals(-1, shadowOf(letter.getDrawable()).getCreatedFromResId());

        example.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("http://example.com/", engine().getLastLoadedUrl());
    }

    @Test
    public void aVersionOneDatabaseIsUpgradedWithItsStartPageFolderAsPinnedBookmarks() throws Exception {
        // Writes an old-schema database by hand into the file the app opens: history and folder
        // tables from the entity classes and a bookmarks table spelled out in SQL.
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("history_and_bookmarks.db"), null);
        AndroidConnectionSource source = new AndroidConnectionSource(v1);
        TableUtils.createTable(source, HistoryItem.class);
        TableUtils.createTable(source, BookmarkFolder.class);
        v1.execSQL("CREATE TABLE `bookmarks` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `parent_folder` BIGINT,"
                + " `url` VARCHAR, `url_readable` VARCHAR, `title` VARCHAR, `user` INTEGER, `fav_icon` BLOB,"
                + " `title_modified` SMALLINT, `order` INTEGER NOT NULL)");
        v1.execSQL("INSERT INTO bookmark_folders (id, type, user) VALUES (1, 2, 0)");
        // Folder 2 sits under folder 1 and holds both bookmarks, with order values 5 and 9.
        v1.execSQL("INSERT INTO bookmark_folders (id, parent_folder, type, user) VALUES (2, 1, 1, 0)");
        v1.execSQL("INSERT INTO bookmarks (parent_folder, url, title, user, `order`) VALUES"
                + " (2, 'http://vk.com/', 'VK', 0, 5), (2, 'http://example.com/', 'Example', 0, 9)");
        // Marking the file as version 1 and closing it means start opens it and runs the upgrade.
        v1.setVersion(1);
        v1.close();

        start();
        openBookmarksPage();
        String favourites = activity.getString(R.string.main_page_folder_favourites);
        // After the upgrade the top level shows a single folder with the localised favourites
        // title.
        TestApp.waitFor(() -> shown().equals("[" + favourites + "]"));
        cell(favourites).performClick();
        TestApp.waitFor(() -> page.adapter.bookmarksGroup.items.size() == 2);
        assertTrue(shown().contains("Example") && shown().contains("VK"));
        // Every migrated bookmark is pinned, and the favourite table holds one row for each.
        for (DelegateItem item : page.adapter.bookmarksGroup.items) {
            assertTrue(((BookmarkDelegate) item).bookmark.pinned);
        }
        assertEquals(2, store().favouriteDao.countOf());
    }
}
