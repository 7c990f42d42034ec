/*
 * Creates a new ResetSubject on each get(), with the module held but unused. DaggerAppComponent
 * exposes it only through DoubleCheck, so one instance is shared.
 */
package app.di;

import app.subjects.ResetSubject;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ResetSubjectFactory implements Provider<ResetSubject> {
    public final ApplicationModule module;

    public ResetSubjectFactory(ApplicationModule module) {
        this.module = module;
    }

    @Override
    public ResetSubject get() {
        ResetSubject resetSubject = new ResetSubject();
        Preconditions.checkNotNull(resetSubject, "Cannot return null from a non-@Nullable @Provides method");
        return resetSubject;
    }
}
