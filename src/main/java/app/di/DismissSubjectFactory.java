/*
 * Constructs a DismissSubject on every get(); the held module plays no part. DaggerAppComponent
 * wraps it in DoubleCheck so every consumer receives the same subject.
 */
package app.di;

import app.subjects.DismissSubject;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DismissSubjectFactory implements Provider<DismissSubject> {
    public final ApplicationModule module;

    public DismissSubjectFactory(ApplicationModule module) {
        this.module = module;
    }

    @Override
    public DismissSubject get() {
        DismissSubject dismissSubject = new DismissSubject();
        Preconditions.checkNotNull(dismissSubject, "Cannot return null from a non-@Nullable @Provides method");
        return dismissSubject;
    }
}
