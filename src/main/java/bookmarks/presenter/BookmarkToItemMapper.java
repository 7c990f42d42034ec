/*
 * Turns a repository Bookmark into a BookmarkModel with title, url and id, flagging it favourite
 * only when it has a Favourite whose id is non-zero.
 */
package bookmarks.presenter;

import app.bookmarks.model.BookmarkModel;

import rx.functions.Func1;

import ru.velralin.browser.ui.bookmarks.Bookmark;
import ru.velralin.browser.ui.bookmarks.Favourite;

public class BookmarkToItemMapper implements Func1<Object, BookmarkModel> {

    @Override
    public BookmarkModel call(Object itemAsObject) {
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
