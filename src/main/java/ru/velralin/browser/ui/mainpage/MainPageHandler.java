/*
 * Acts on the fragment only while it is still reachable and has an adapter. A tile deletion goes
 * to the favorites manager or to the content provider, and then the tiles are reloaded.
 */
package ru.velralin.browser.ui.mainpage;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

import ru.velralin.browser.app.KMApplication;
import ru.velralin.browser.db.history.TileHelper;
import ru.velralin.browser.ui.bookmarks.BookmarkData;
import ru.velralin.browser.ui.bookmarks.DataBookmarksManager;

/**
 * Scheduled messages of the phone start page: drag start/end (1001/1002), deleting the tile at
 * adapter position arg1 (2000), a full refresh (2002) and a loaded feed (2010 weather, 2011 news,
 * 2012 currency), which redraws the widget row.
 */
class MainPageHandler extends Handler {

    /**
     * A weak reference, so pending messages do not keep a finished fragment alive.
     */
    private final WeakReference<MainPageFragment> fragmentReference;

    MainPageHandler(MainPageFragment fragment) {
        fragmentReference = new WeakReference<>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        MainPageFragment fragment = fragmentReference.get();
        // Messages that arrive after the fragment was collected, or before its adapter exists, are
        // dropped.
        if (fragment == null || fragment.adapter == null) {
            return;
        }
        switch (msg.what) {
            case 1001:
                fragment.deleteLayout.setVisibility(View.VISIBLE);
                break;
            case 1002:
                fragment.deleteLayout.setVisibility(View.GONE);
                break;
            case 2000:
                // Adapter position 0 is the widget row that the feed messages redraw, so tiles
                // start at 1: an arg1 of 3 deletes tile index 2.
                deleteTile(msg.arg1 - 1);
                fragment.adapter.updateTiles();
                break;
            case 2002:
                fragment.refreshWeather();
                fragment.refreshNews();
                fragment.refreshCurrency();
                fragment.adapter.updateTiles();
                break;
            case 2010:
            case 2011:
            case 2012:
                fragment.adapter.notifyItemChanged(0);
                break;
        }
    }

    // removes the tile's favorite, or its row when the favorite is not loaded
    private void deleteTile(int index) {
        TileData tile = TileManager.getInstance().getTiles().get(index);
        DataBookmarksManager bookmarksManager = DataBookmarksManager.getInstance();
        BookmarkData favorite = null;
        // Matches the bookmark id to the tile's database id; the scan runs to the end, so with
        // duplicates the last match is removed.
        for (BookmarkData data : bookmarksManager.getFavorites()) {
            if (data.getId() == tile.getDatabaseId()) {
                favorite = data;
            }
        }
        if (favorite != null) {
            bookmarksManager.removeFavorites(favorite);
        } else {
            // Without a matching favorite, the tile row is deleted from the provider at the tile's
            // own URI.
            KMApplication.getAppContext().getContentResolver().delete(TileHelper.getUriForTile(tile), null, null);
        }
    }
}
