/*
 * Relays Bookmark events; late subscribers miss earlier ones, because PublishSubject keeps
 * nothing.
 */
package app.subjects;

import ru.velralin.browser.ui.bookmarks.Bookmark;
import rx.subjects.PublishSubject;

public class BookmarkEventSubject {

    public PublishSubject<Bookmark> events = PublishSubject.create();

}
