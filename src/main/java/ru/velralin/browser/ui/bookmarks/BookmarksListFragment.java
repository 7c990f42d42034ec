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
import ru.velralin.browser.app.MainActivity;
import ru.velralin.browser.R;
import app.analytics.Analytics;
import ru.velralin.browser.statistics.SputnikStatsConst.StatsOpenLinkType;
import ru.velralin.browser.engine.Tab;
import ru.velralin.browser.ui.BaseSearchFragment;
import ru.velralin.browser.ui.ItemSelectionListener;
import ru.velralin.browser.ui.ListScrollTouchHandler;
import ru.velralin.browser.ui.head.HeadElement;

/**
 * Bookmarks list; in normal mode row 0 opens the favorites view, and in favorites mode every row
 * is a bookmark.
 */
public class BookmarksListFragment extends BaseSearchFragment {

    private ListView listView;
    BookmarkAdapter adapter;

    public static BookmarksListFragment findFragment(FragmentManager fm) {
        return (BookmarksListFragment) fm.findFragmentByTag("BookmarksListFragment");
    }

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
        // Phones and tablets use separate layouts that share the same view ids.
        if (KMApplication.instance.screenType == DeviceType.PHONE) {
            rootView = inflater.inflate(R.layout.ui_bookmarks_list_fragment, container, false);
        } else {
            rootView = inflater.inflate(R.layout.ui_bookmarks_list_fragment_tablet, container, false);
        }

        adapter = new BookmarkAdapter(getActivity(), new BookmarkSelectListener() {
            @Override
            public final void onBookmarkChanged(Bookmark b) {
                // Only changes to favorite bookmarks refresh the favorites shown elsewhere in the
                // browser.
                if (b.favorite) getController().getBrowser().updateFavorites();
            }
        });

        listView = (ListView) rootView.findViewById(R.id.bookmark_list_view);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // In favorites mode row 0 is a normal bookmark; the mode is left before the URL
                // opens, and the open is reported as FAVOURITES.
                if (adapter.favoritesMode) {
                    Bookmark b = adapter.getBookmark(i);
                    StatsOpenLinkType k = StatsOpenLinkType.BOOKMARKS;
                    if (adapter.favoritesMode) {
                        k = StatsOpenLinkType.FAVOURITES;
                        setFavoritesMode(false);
                    }
                    getController().getOverlays().closeTop();
                    // justOpened tells openUrl whether the content panel had to be opened for this
                    // click.
                    boolean justOpened = false;
                    Tab tab = (Tab) ((MainActivity) getActivity()).engine;
                    if (!tab.getContentPanel().isOpen()) {
                        justOpened = true;
                        tab.getPanelController().openPanel();
                    }

                    getController().getBrowser().openUrl(b.url, false, true, justOpened, k);
                } else {
                    // Row 0 is the entry that switches into favorites mode rather than a bookmark.
                    if (i == 0) {
                        setFavoritesMode(true);
                    } else {
                        Bookmark b = adapter.getBookmark(i);
                        StatsOpenLinkType k = StatsOpenLinkType.BOOKMARKS;
                        if (adapter.favoritesMode) {
                            k = StatsOpenLinkType.FAVOURITES;
                            setFavoritesMode(false);
                        }
                        getController().getOverlays().closeTop();
                        boolean justOpened = false;
                        Tab tab = (Tab) ((MainActivity) getActivity()).engine;
                        if (!tab.getContentPanel().isOpen()) {
                            justOpened = true;
                            tab.getPanelController().openPanel();
                        }

                        getController().getBrowser().openUrl(b.url, false, true, justOpened, k);
                    }
                }
            }
        });

        ListScrollTouchHandler handler = new ListScrollTouchHandler(listView, new ItemSelectionListener() {
            @Override
            public boolean isSelectable(int position) {
                // Row 0 can be highlighted only in favorites mode, where it is a real bookmark.
                return position != 0 || adapter.favoritesMode;
            }

            @Override
            public void onSelect(int position) {
                adapter.selectedPosition = position;
                adapter.notifyDataSetChanged();
            }
        });

        listView.setOnTouchListener(handler);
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
            // Clears any highlight and reloads the data each time visibility changes, so the list
            // is fresh when shown.
            adapter.selectedPosition = -1;
            adapter.refresh();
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
            // Resets the selection because row positions mean different items in the two modes.
            adapter.selectedPosition = -1;
            adapter.favoritesMode = b;
            adapter.refresh();
            if (!adapter.favoritesMode) getController().getBrowser().getHead().setText(HeadElement.TITLE, LocaleHelper.getInstance().getString(R.string.settings_bookmarks));
            else getController().getBrowser().getHead().setText(HeadElement.TITLE, LocaleHelper.getInstance().getString(R.string.settings_favorites));
            if (b) Analytics.reportBookmarks("favoritebookmarks");
        }
    }

    @Override
    public final boolean onBackPressed() {
        // Back consumes the press only when it leaves favorites mode; in normal mode it returns
        // false so the caller handles it.
        boolean rv = (adapter != null && adapter.favoritesMode);

        if (rv) {
            setFavoritesMode(false);
            super.onBackPressed();
        } else {
            super.onBackPressed();
        }

        return rv;
    }
}
