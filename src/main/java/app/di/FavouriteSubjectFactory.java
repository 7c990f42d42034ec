/*
 * Supplies a FavouriteSubject built with no arguments; get() does not read the stored module.
 * Through the component's DoubleCheck wrapper, the first instance built is reused afterwards.
 */
package app.di;

import app.subjects.FavouriteSubject;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FavouriteSubjectFactory implements Provider<FavouriteSubject> {
    public final ApplicationModule module;

    public FavouriteSubjectFactory(ApplicationModule module) {
        this.module = module;
    }

    @Override
    public FavouriteSubject get() {
        FavouriteSubject favouriteSubject = new FavouriteSubject();
        Preconditions.checkNotNull(favouriteSubject, "Cannot return null from a non-@Nullable @Provides method");
        return favouriteSubject;
    }
}
