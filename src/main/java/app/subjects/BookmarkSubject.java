package app.subjects;

import ru.velralin.browser.ui.bookmarks.Bookmark;
import rx.subjects.PublishSubject;

/**
 * Every instance gets its own stream from PublishSubject.create(), so publishers and subscribers must share the
 * same instance.
 */
public class BookmarkSubject {
    public PublishSubject<Bookmark> bookmarks = PublishSubject.create();
}
