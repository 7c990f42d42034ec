package app.subjects;

import ru.velralin.browser.ui.bookmarks.Bookmark;

public class BookmarkChangeSubject {
    /**
     * Each instance starts its own stream, so sharing depends on handing out one instance.
     */
    public l.v.a<Bookmark> changes = l.v.a.w();
}
