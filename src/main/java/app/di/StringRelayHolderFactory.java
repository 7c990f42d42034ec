/*
 * Constructs a StringRelayHolder on every get() without reading the module. DaggerAppComponent
 * wraps it in DoubleCheck, so the background-picker code shares a single holder built on first
 * use.
 */
package app.di;

import app.background.picker.StringRelayHolder;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StringRelayHolderFactory implements Provider<StringRelayHolder> {
    public final ApplicationModule module;

    public StringRelayHolderFactory(ApplicationModule module) {
        this.module = module;
    }

    @Override
    public StringRelayHolder get() {
        StringRelayHolder stringRelayHolder = new StringRelayHolder();
        Preconditions.checkNotNull(stringRelayHolder, "Cannot return null from a non-@Nullable @Provides method");
        return stringRelayHolder;
    }
}
