/*
 * Relays BookmarkModel values to the current subscribers of one PublishSubject.
 */
package app.subjects;

import app.bookmarks.model.BookmarkModel;
import rx.subjects.PublishSubject;

public class ItemSubject {

    public PublishSubject<BookmarkModel> items = PublishSubject.create();

}
