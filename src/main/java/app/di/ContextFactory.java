/*
 * Hands out the Context stored in ContextModule. If that field is null, checkNotNull throws
 * NullPointerException, because Builder checks only that the module is set, not its context.
 */
package app.di;

import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContextFactory implements Provider<Context> {
    public final ContextModule contextModule;

    public ContextFactory(ContextModule contextModule) {
        this.contextModule = contextModule;
    }

    @Override
    public Context get() {
        Context context = contextModule.context;
        Preconditions.checkNotNull(context, "Cannot return null from a non-@Nullable @Provides method");
        return context;
    }
}
