/*
 * Fills the context and cityPreferencesModule fields of a LocationModelImpl. The static methods
 * assign a value given directly. injectMembers takes one value from each of the two stored
 * providers and assigns them in turn.
 */
package ru.velralin.browser.ui.mainpage2.homescreen.model;

import android.content.Context;

import app.city.data.prefs.CityPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LocationModelImpl_MembersInjector implements MembersInjector<LocationModelImpl> {

    public final Provider<Context> contextProvider;

    public final Provider<CityPreferences> cityPreferencesModuleProvider;

    public LocationModelImpl_MembersInjector(
            Provider<Context> contextProvider,
            Provider<CityPreferences> cityPreferencesModuleProvider
    ) {
        this.contextProvider = contextProvider;
        this.cityPreferencesModuleProvider = cityPreferencesModuleProvider;
    }

    public static MembersInjector<LocationModelImpl> create(Provider<Context> contextProvider,
                                              Provider<CityPreferences> cityPreferencesModuleProvider) {
        // Same result as the constructor; both providers are kept and queried only when
        // injectMembers runs.
        return new LocationModelImpl_MembersInjector(contextProvider, cityPreferencesModuleProvider);
    }

    public static void injectCityPreferencesModule(LocationModelImpl instance, CityPreferences cityPreferencesModule) {
        // Assigns the field directly, so the field has to be visible to this package.
        instance.cityPreferencesModule = cityPreferencesModule;
    }

    public static void injectContext(LocationModelImpl instance, Context context) {
        instance.context = context;
    }

    @Override
    public void injectMembers(LocationModelImpl instance) {
        // Context is injected before city preferences, and each provider is queried once per call.
        injectContext(instance, contextProvider.get());
        injectCityPreferencesModule(instance, cityPreferencesModuleProvider.get());
    }
}
