/*
 * Fills the public context and mainPagePreferences fields of a HomeModelImpl. The static inject
 * methods take the values directly, as HomeModelImpl's constructor does. injectMembers instead
 * fetches each value from its stored Provider.
 */
package ru.velralin.browser.ui.mainpage2.homescreen.model;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeModelImpl_MembersInjector implements MembersInjector<HomeModelImpl> {

    public final Provider<Context> contextProvider;

    public final Provider<SharedPreferences> mainPagePreferencesProvider;

    public HomeModelImpl_MembersInjector(
            Provider<Context> contextProvider,
            Provider<SharedPreferences> mainPagePreferencesProvider
    ) {
        this.contextProvider = contextProvider;
        this.mainPagePreferencesProvider = mainPagePreferencesProvider;
    }

    /**
     * Same result as calling the constructor with these two providers.
     */
    public static MembersInjector<HomeModelImpl> create(Provider<Context> contextProvider,
                                          Provider<SharedPreferences> mainPagePreferencesProvider) {
        return new HomeModelImpl_MembersInjector(contextProvider, mainPagePreferencesProvider);
    }

    public static void injectContext(HomeModelImpl instance, Context context) {
        instance.context = context;
    }

    public static void injectMainPagePreferences(HomeModelImpl instance, SharedPreferences mainPagePreferences) {
        instance.mainPagePreferences = mainPagePreferences;
    }

    @Override
    public void injectMembers(HomeModelImpl instance) {
        // Each provider is asked once per call; context is assigned before preferences.
        injectContext(instance, contextProvider.get());
        injectMainPagePreferences(instance, mainPagePreferencesProvider.get());
    }
}
