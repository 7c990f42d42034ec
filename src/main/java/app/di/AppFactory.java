/*
 * Provides MainTabsController for the component. Each get() builds a new controller with no
 * arguments and does not use the held ContextModule; DaggerAppComponent caches the first result
 * through DoubleCheck.
 */
package app.di;

import app.mainpage.tabs.MainTabsController;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppFactory implements Provider<MainTabsController> {
    public final ContextModule module;

    public AppFactory(ContextModule module) {
        this.module = module;
    }

    @Override
    public MainTabsController get() {
        MainTabsController mainTabsController = new MainTabsController();
        Preconditions.checkNotNull(mainTabsController, "Cannot return null from a non-@Nullable @Provides method");
        return mainTabsController;
    }
}
