/*
 * Each get() builds a new TitleSubject and leaves the module untouched; the component wraps the
 * factory in DoubleCheck, so one TitleSubject is shared.
 */
package app.di;

import app.subjects.TitleSubject;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TitleSubjectFactory implements Provider<TitleSubject> {
    public final ApplicationModule module;

    public TitleSubjectFactory(ApplicationModule module) {
        this.module = module;
    }

    @Override
    public TitleSubject get() {
        TitleSubject titleSubject = new TitleSubject();
        Preconditions.checkNotNull(titleSubject, "Cannot return null from a non-@Nullable @Provides method");
        return titleSubject;
    }
}
