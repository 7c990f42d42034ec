/*
 * Supplies a UriRelayHolder built with no arguments and ignores the held module. Wrapped in
 * DoubleCheck by the component, it gives the picker code one holder, created on first request.
 */
package app.di;

import app.background.picker.UriRelayHolder;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UriRelayHolderFactory implements Provider<UriRelayHolder> {
    public final ApplicationModule module;

    public UriRelayHolderFactory(ApplicationModule module) {
        this.module = module;
    }

    @Override
    public UriRelayHolder get() {
        UriRelayHolder uriRelayHolder = new UriRelayHolder();
        Preconditions.checkNotNull(uriRelayHolder, "Cannot return null from a non-@Nullable @Provides method");
        return uriRelayHolder;
    }
}
