/*
 * Builds a RefreshSubject on each get() call and ignores the held module. DoubleCheck in the
 * component means the subject is created lazily, once, and then shared.
 */
package app.di;

import app.subjects.RefreshSubject;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RefreshSubjectFactory implements Provider<RefreshSubject> {
    public final ApplicationModule module;

    public RefreshSubjectFactory(ApplicationModule module) {
        this.module = module;
    }

    @Override
    public RefreshSubject get() {
        RefreshSubject refreshSubject = new RefreshSubject();
        Preconditions.checkNotNull(refreshSubject, "Cannot return null from a non-@Nullable @Provides method");
        return refreshSubject;
    }
}
