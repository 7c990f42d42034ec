package app.subjects;

import app.bookmarks.model.BookmarkModel;

public class ItemSubject {

    /**
     * Each instance starts its own stream, so sharing depends on handing out one instance.
     */
    public l.v.a<BookmarkModel> items = l.v.a.w();

}
