/*
 * Provides ReloadSubject instances built with no arguments, and get() does not read the module.
 * The component's DoubleCheck wrapper turns repeated requests into one shared subject.
 */
package app.di;

import app.subjects.ReloadSubject;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ReloadSubjectFactory implements Provider<ReloadSubject> {
    public final ApplicationModule module;

    public ReloadSubjectFactory(ApplicationModule module) {
        this.module = module;
    }

    @Override
    public ReloadSubject get() {
        ReloadSubject reloadSubject = new ReloadSubject();
        Preconditions.checkNotNull(reloadSubject, "Cannot return null from a non-@Nullable @Provides method");
        return reloadSubject;
    }
}
