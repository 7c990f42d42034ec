/*
 * Returns a freshly built SuggestTrigger on each get(); the module is kept but not read. The
 * component's DoubleCheck wrapper creates it lazily and then reuses that one instance.
 */
package app.di;

import app.suggest.events.SuggestTrigger;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SuggestTriggerFactory implements Provider<SuggestTrigger> {
    public final ApplicationModule module;

    public SuggestTriggerFactory(ApplicationModule module) {
        this.module = module;
    }

    @Override
    public SuggestTrigger get() {
        SuggestTrigger suggestTrigger = new SuggestTrigger();
        Preconditions.checkNotNull(suggestTrigger, "Cannot return null from a non-@Nullable @Provides method");
        return suggestTrigger;
    }
}
