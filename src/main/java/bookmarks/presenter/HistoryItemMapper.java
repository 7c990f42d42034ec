package bookmarks.presenter;

import java.util.List;

import app.bookmarks.model.HistoryEntry;

import l.q.e_2;
import l.s.b_2;

import ru.velralin.browser.ui.mainpage2.history.model.HistoryItem;

/**
 * Maps a list of HistoryItem to a list of HistoryEntry, keeping only title and url.
 */
public class HistoryItemMapper implements e_2 {

    public static HistoryEntry toEntry(HistoryItem item) {
        return new HistoryEntry(item.mTitle, item.mUrl);
    }

    @Override
    public Object call(Object allItems) {
        // Each item is mapped through toEntry and the results are collected before being read back
        // as a List; a null element would throw in toEntry.
        return (List) new b_2<>(l.g_2.i((List<HistoryItem>)allItems).l(HistoryItemMapper::toEntry).t()).a();
    }
}
