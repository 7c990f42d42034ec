/*
 * Holds the group of bookmark tiles shown on the start page and handles opening one. Opening sends
 * the URL to the presenter's URL stream, tagged as a start page bookmark click, and then records
 * an analytics event. The presenter must be a BookmarkPresenter for the cast to hold.
 */
package app.ui.startpage.adapter;

import android.view.View;

import java.util.HashMap;

import app.analytics.Analytics;
import app.analytics.AnalyticsEvent;
import app.analytics.ClickSource;
import app.bookmarks.model.BookmarkModel;
import app.subjects.PairSubject;
import app.media.list.DelegateItem;
import app.media.list.ItemAdapter2;

import bookmarks.presenter.BookmarkContract;
import bookmarks.presenter.BookmarkPresenter;

public class BookmarksAdapter extends ItemAdapter2 {

    public BookmarkContract presenter;
    public View.OnLongClickListener longClickListener;
    public View.OnDragListener dragListener;

    public BookmarksAdapter(BookmarkContract presenter,
                            View.OnLongClickListener longClickListener,
                            View.OnDragListener dragListener) {
        this.presenter = presenter;
        this.longClickListener = longClickListener;
        this.dragListener = dragListener;
    }

    public void onBookmarkOpened(BookmarkModel bookmark, View v) {
        PairSubject urlOpener = ((BookmarkPresenter) presenter).urlOpener;
        PairSubject.Entry request = new PairSubject.Entry(bookmark.url, ClickSource.BOOKMARKS_ON_START_PAGE);
        urlOpener.entries.onNext(request);
        HashMap<String, String> params = new HashMap<>();
        params.put("url", bookmark.url);
        params.put("pinned", String.valueOf(bookmark.pinned));
        Analytics.logEventWithParams(AnalyticsEvent.START_PAGE_BOOKMARK_CLICK, params);
    }

    public final BookmarkDelegate findBookmarkItem(BookmarkModel model) {
        // A probe delegate that wraps the model, so matching uses each item's equals and, for
        // bookmark tiles, bookmark equality. The scan is linear and returns the first match, or
        // null when no tile holds an equal bookmark.
        BookmarkDelegate target = new BookmarkDelegate(model);
        for (DelegateItem item : items) {
            if (item.equals(target)) {
                return (BookmarkDelegate) item;
            }
        }
        return null;
    }
}
