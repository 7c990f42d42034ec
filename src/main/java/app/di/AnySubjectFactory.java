/*
 * Creates a new AnySubject on every get() call and does not read the stored module.
 * DaggerAppComponent wraps this provider in DoubleCheck, so the app gets one shared instance.
 */
package app.di;

import app.subjects.AnySubject;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AnySubjectFactory implements Provider<AnySubject> {
    public final ApplicationModule module;

    public AnySubjectFactory(ApplicationModule module) {
        this.module = module;
    }

    @Override
    public AnySubject get() {
        AnySubject anySubject = new AnySubject();
        Preconditions.checkNotNull(anySubject, "Cannot return null from a non-@Nullable @Provides method");
        return anySubject;
    }
}
