/*
 * Each call to get() makes a fresh ItemSubject and leaves the module unused; the component's
 * DoubleCheck wrapper makes the first one the shared instance.
 */
package app.di;

import app.subjects.ItemSubject;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ItemSubjectFactory implements Provider<ItemSubject> {
    public final ApplicationModule module;

    public ItemSubjectFactory(ApplicationModule module) {
        this.module = module;
    }

    @Override
    public ItemSubject get() {
        ItemSubject itemSubject = new ItemSubject();
        Preconditions.checkNotNull(itemSubject, "Cannot return null from a non-@Nullable @Provides method");
        return itemSubject;
    }
}
