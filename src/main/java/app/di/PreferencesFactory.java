/*
 * Opens the app's private SharedPreferences file named mprefs, using the Context from the supplied
 * provider. DaggerAppComponent wraps this factory in DoubleCheck, so the lookup happens once per
 * component and the result is shared.
 */
package app.di;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PreferencesFactory implements Provider<SharedPreferences> {
    public final EmptyModule emptyModule;
    public final Provider<Context> contextProvider;

    public PreferencesFactory(EmptyModule emptyModule, Provider<Context> contextProvider) {
        this.emptyModule = emptyModule;
        this.contextProvider = contextProvider;
    }

    @Override
    public SharedPreferences get() {
        // Resolving the Context here rather than in the constructor keeps the context lookup lazy
        // until preferences are first needed.
        Context context = contextProvider.get();
        // Only this app reads the "mprefs" file; every caller shares this same file.
        SharedPreferences sharedPreferences = context.getSharedPreferences("mprefs", Context.MODE_PRIVATE);
        Preconditions.checkNotNull(sharedPreferences, "Cannot return null from a non-@Nullable @Provides method");
        return sharedPreferences;
    }
}
