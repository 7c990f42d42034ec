/*
 * Returns a newly built BookmarkEventSubject each time get() runs; the module is held but not
 * consulted. The component's DoubleCheck wrapper turns this into one lazily created, shared
 * subject.
 */
package app.di;

import app.subjects.BookmarkEventSubject;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BookmarkEventSubjectFactory implements Provider<BookmarkEventSubject> {
    public final ApplicationModule module;

    public BookmarkEventSubjectFactory(ApplicationModule module) {
        this.module = module;
    }

    @Override
    public BookmarkEventSubject get() {
        BookmarkEventSubject bookmarkEventSubject = new BookmarkEventSubject();
        Preconditions.checkNotNull(bookmarkEventSubject, "Cannot return null from a non-@Nullable @Provides method");
        return bookmarkEventSubject;
    }
}
