/*
 * Builds a VoidRelayHolder each time get() runs and only stores the module. The component's
 * DoubleCheck wrapper makes the first holder the single shared one for the picker code.
 */
package app.di;

import app.background.picker.VoidRelayHolder;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VoidRelayHolderFactory implements Provider<VoidRelayHolder> {
    public final ApplicationModule module;

    public VoidRelayHolderFactory(ApplicationModule module) {
        this.module = module;
    }

    @Override
    public VoidRelayHolder get() {
        VoidRelayHolder voidRelayHolder = new VoidRelayHolder();
        Preconditions.checkNotNull(voidRelayHolder, "Cannot return null from a non-@Nullable @Provides method");
        return voidRelayHolder;
    }
}
