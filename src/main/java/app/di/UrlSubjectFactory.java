/*
 * Creates a UrlSubject on each get() call without reading the module; DaggerAppComponent caches
 * the first result through DoubleCheck and returns it afterwards.
 */
package app.di;

import app.subjects.UrlSubject;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UrlSubjectFactory implements Provider<UrlSubject> {
    public final ApplicationModule module;

    public UrlSubjectFactory(ApplicationModule module) {
        this.module = module;
    }

    @Override
    public UrlSubject get() {
        UrlSubject urlSubject = new UrlSubject();
        Preconditions.checkNotNull(urlSubject, "Cannot return null from a non-@Nullable @Provides method");
        return urlSubject;
    }
}
