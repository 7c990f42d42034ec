/*
 * Produces a ClearSubject on each get() call without using the module. DoubleCheck in the
 * component keeps a single instance.
 */
package app.di;

import app.subjects.ClearSubject;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ClearSubjectFactory implements Provider<ClearSubject> {
    public final ApplicationModule module;

    public ClearSubjectFactory(ApplicationModule module) {
        this.module = module;
    }

    @Override
    public ClearSubject get() {
        ClearSubject clearSubject = new ClearSubject();
        Preconditions.checkNotNull(clearSubject, "Cannot return null from a non-@Nullable @Provides method");
        return clearSubject;
    }
}
