/*
 * Shows the bookmark list in one of two modes kept by the adapter: the full list, whose first row
 * opens the favorites view, and the favorites view itself. A tap on a bookmark closes the panel,
 * opens the content panel if needed and opens the URL in a tab, reporting whether it came from
 * bookmarks or from favorites. A tap from the favorites view also returns the list to the full
 * mode. Touch selection through ListScrollTouchHandler marks a row for deletion in the adapter.
 * setFavoritesMode switches modes and the head title, and a back press leaves favorites mode
 * before anything else.
 */
package ru.velralin.browser.ui.bookmarks;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import app.rate.LocaleHelper;

import app.di.DeviceType;
import ru.velralin.browser.app.KMApplication;
import ru.velralin.browser.R;
import ru.velralin.browser.statistics.FlurryEventManager;
import ru.velralin.browser.statistics.SputnikStatsConst.StatsOpenLinkType;
import ru.velralin.browser.ui.BaseSearchFragment;
import ru.velralin.browser.ui.ItemSelectionListener;
import ru.velralin.browser.ui.ListScrollTouchHandler;

public class BookmarksListFragment extends BaseSearchFragment {

    private ListView listView;
    BookmarksDataAdapter adapter;

    public static BookmarksListFragment findFragment(FragmentManager fm) {
        return (BookmarksListFragment) fm.findFragmentByTag("BookmarksListFragment");
    }

    /**
     * Returns the existing list fragment, or puts a new one into fragment_container; the commit is
     * asynchronous, so a new fragment is not yet attached when returned.
     */
    public static BookmarksListFragment showOrCreate(FragmentManager fm) {
        BookmarksListFragment bl = findFragment(fm);
        if (bl == null) {
            bl = new BookmarksListFragment();
            fm.beginTransaction()
                    .replace(R.id.fragment_container, bl, "BookmarksListFragment")
                    .commit();
        }

        return bl;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView;
        // Phones and other screen types inflate different layouts, and both must contain
        // bookmark_list_view.
        if (KMApplication.instance.screenType == DeviceType.PHONE) {
            rootView = inflater.inflate(R.layout.ui_bookmarks_list_fragment, container, false);
        } else {
            rootView = inflater.inflate(R.layout.ui_bookmarks_list_fragment_tablet, container, false);
        }

        adapter = new BookmarksDataAdapter(getActivity(), R.layout.item_bookmark, new BookmarkSelectListener() {
            @Override
            public final void onBookmarkChanged(BookmarkData b) {
                // Only changes to favorite bookmarks refresh the controller's favorites.
                if (b.isFavorite()) getUiController().updateFavorites();
            }
        });

        listView = (ListView) rootView.findViewById(R.id.bookmark_list_view);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // In favorites mode every row is a bookmark. The inner check is then always true,
                // so the open is reported as a favorite and the list goes back to full mode before
                // the tab opens.
                if (adapter.isShowFavorites()) {
                    BookmarkData b = adapter.getItem(i);
                    StatsOpenLinkType k = StatsOpenLinkType.BOOKMARKS;
                    if (adapter.isShowFavorites()) {
                        k = StatsOpenLinkType.FAVOURITES;
                        setFavoritesMode(false);
                    }
                    // The panel is closed before the content-panel check, and openTab comes last,
                    // once the content panel is open.
                    getUiController().closePanel();
                    // justOpened tells openTab whether the content panel had to be opened for this
                    // click.
                    boolean justOpened = false;
                    if (!getUiController().isContentPanelOpen()) {
                        justOpened = true;
                        getUiController().openContentPanel();
                    }

                    getUiController().openTab(b.getUrl(), false, true, justOpened, k);
                } else {
                    // In the full list, row 0 is the entry into favorites, not a bookmark.
                    if (i == 0) {
                        setFavoritesMode(true);
                    } else {
                        BookmarkData b = adapter.getItem(i);
                        StatsOpenLinkType k = StatsOpenLinkType.BOOKMARKS;
                        // Favorites mode is off in this branch, so k stays BOOKMARKS and the mode
                        // is not changed.
                        if (adapter.isShowFavorites()) {
                            k = StatsOpenLinkType.FAVOURITES;
                            setFavoritesMode(false);
                        }
                        getUiController().closePanel();
                        boolean justOpened = false;
                        if (!getUiController().isContentPanelOpen()) {
                            justOpened = true;
                            getUiController().openContentPanel();
                        }

                        getUiController().openTab(b.getUrl(), false, true, justOpened, k);
                    }
                }
            }
        });

        ListScrollTouchHandler handler = new ListScrollTouchHandler(listView, new ItemSelectionListener() {
            @Override
            public boolean isSelectable(int position) {
                // Row 0 of the full list is the favorites entry and cannot be selected; in
                // favorites mode every row can.
                return position != 0 || adapter.isShowFavorites();
            }

            @Override
            public void onItemSelected(int position) {
                // The adapter records the chosen position as the item prepared for deletion.
                adapter.setIndexPreparedItemForDelete(position);
            }
        });

        listView.setOnTouchListener(handler);
        // The same handler receives both touch and scroll events of the list.
        listView.setOnScrollListener(handler.getScrollListener());

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (adapter != null) {
            // Runs on both hiding and showing, so the data is reloaded whenever visibility
            // changes; before onCreateView the adapter is null and nothing happens.
            adapter.updateData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (listView != null) listView.requestFocus();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public final void setFavoritesMode(boolean b) {
        if (adapter != null) {
            // showFavorites resets the selection, because row positions mean different items in the
            // two modes.
            adapter.showFavorites(b);
            // The head title follows the adapter's mode after the switch, not the argument b.
            if (!adapter.isShowFavorites()) getUiController().getUi().getUIMainHead().setHeadTitle(LocaleHelper.getInstance().getString(R.string.settings_bookmarks));
            else getUiController().getUi().getUIMainHead().setHeadTitle(LocaleHelper.getInstance().getString(R.string.settings_favorites));
            // The open-window event is sent only when entering favorites.
            if (b) FlurryEventManager.sendOpenWindowWithNameEvent("favoritebookmarks");
        }
    }

    @Override
    public final boolean isBackHandled() {
        // In favorites mode a back press returns to the full list and is consumed; otherwise it
        // passes on. The base class is called either way, but its result is ignored.
        boolean rv = (adapter != null && adapter.isShowFavorites());

        if (rv) {
            setFavoritesMode(false);
            super.isBackHandled();
        } else {
            super.isBackHandled();
        }

        return rv;
    }
}
