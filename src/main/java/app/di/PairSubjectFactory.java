/*
 * Returns a new PairSubject on each get() without touching the module; DaggerAppComponent caches
 * the first one through DoubleCheck for every later request.
 */
package app.di;

import app.subjects.PairSubject;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PairSubjectFactory implements Provider<PairSubject> {
    public final ApplicationModule module;

    public PairSubjectFactory(ApplicationModule module) {
        this.module = module;
    }

    @Override
    public PairSubject get() {
        PairSubject pairSubject = new PairSubject();
        Preconditions.checkNotNull(pairSubject, "Cannot return null from a non-@Nullable @Provides method");
        return pairSubject;
    }
}
