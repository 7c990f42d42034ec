/*
 * Builds a CityPreferences from the Context that the context provider returns. In
 * DaggerAppComponent that provider is the DoubleCheck-wrapped ContextFactory, so CityPreferences
 * is always built on the Context given to ContextModule.
 */
package app.di;

import android.content.Context;

import app.city.data.prefs.CityPreferences;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CityPreferencesFactory implements Provider<CityPreferences> {
    public final EmptyModule emptyModule;
    public final Provider<Context> contextProvider;

    public CityPreferencesFactory(EmptyModule emptyModule, Provider<Context> contextProvider) {
        this.emptyModule = emptyModule;
        this.contextProvider = contextProvider;
    }

    @Override
    public CityPreferences get() {
        // The Context is resolved inside get(), so the context provider is first queried when
        // CityPreferences is first requested.
        Context context = contextProvider.get();
        CityPreferences cityPreferences = new CityPreferences(context);
        Preconditions.checkNotNull(cityPreferences, "Cannot return null from a non-@Nullable @Provides method");
        return cityPreferences;
    }
}
