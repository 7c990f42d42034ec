/*
 * Supplies BookmarkChangeSubject instances: get() constructs one with no arguments and leaves the
 * module untouched. Because the component wraps this factory in DoubleCheck, the constructor runs
 * at most once per component.
 */
package app.di;

import app.subjects.BookmarkChangeSubject;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BookmarkChangeSubjectFactory implements Provider<BookmarkChangeSubject> {
    public final ApplicationModule module;

    public BookmarkChangeSubjectFactory(ApplicationModule module) {
        this.module = module;
    }

    @Override
    public BookmarkChangeSubject get() {
        BookmarkChangeSubject bookmarkChangeSubject = new BookmarkChangeSubject();
        Preconditions.checkNotNull(bookmarkChangeSubject, "Cannot return null from a non-@Nullable @Provides method");
        return bookmarkChangeSubject;
    }
}
