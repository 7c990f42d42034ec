package bookmarks.presenter;

import app.bookmarks.model.BookmarkModel;

import l.q.e_2;

import ru.velralin.browser.ui.bookmarks.Bookmark;
import ru.velralin.browser.ui.bookmarks.Favourite;

/**
 * Maps a Bookmark to a BookmarkModel, throwing ClassCastException for any other input type.
 */
public class BookmarkToItemMapper implements e_2 {

    @Override
    public Object call(Object itemAsObject) {
        Bookmark item = (Bookmark)itemAsObject;
        Favourite f = item.favourite;
        return new BookmarkModel(
                item.mTitle,
                item.mUrl,
                item.mId,
                f != null && f.id != 0
        );
    }
}
