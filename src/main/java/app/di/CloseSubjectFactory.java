/*
 * Each get() returns a new CloseSubject and ignores the held module. The component reaches it only
 * through DoubleCheck, so one CloseSubject is shared app-wide.
 */
package app.di;

import app.subjects.CloseSubject;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CloseSubjectFactory implements Provider<CloseSubject> {
    public final ApplicationModule module;

    public CloseSubjectFactory(ApplicationModule module) {
        this.module = module;
    }

    @Override
    public CloseSubject get() {
        CloseSubject closeSubject = new CloseSubject();
        Preconditions.checkNotNull(closeSubject, "Cannot return null from a non-@Nullable @Provides method");
        return closeSubject;
    }
}
