/*
 * Builds a BookmarkSubject with its no-argument constructor on each get(), and only stores the
 * module. DaggerAppComponent caches the first result through DoubleCheck and returns it
 * afterwards.
 */
package app.di;

import app.subjects.BookmarkSubject;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BookmarkSubjectFactory implements Provider<BookmarkSubject> {
    public final ApplicationModule module;

    public BookmarkSubjectFactory(ApplicationModule module) {
        this.module = module;
    }

    @Override
    public BookmarkSubject get() {
        BookmarkSubject bookmarkSubject = new BookmarkSubject();
        Preconditions.checkNotNull(bookmarkSubject, "Cannot return null from a non-@Nullable @Provides method");
        return bookmarkSubject;
    }
}
