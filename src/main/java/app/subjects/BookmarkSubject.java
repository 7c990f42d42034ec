package app.subjects;

import ru.velralin.browser.ui.bookmarks.Bookmark;

/**
 * Every instance gets its own stream from l.v.a.w(), so publishers and subscribers must share the
 * same instance.
 */
public class BookmarkSubject {
    public l.v.a<Bookmark> bookmarks = l.v.a.w();
}
