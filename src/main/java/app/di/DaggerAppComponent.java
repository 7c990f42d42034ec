/*
 * Wires every provider the app shares from three modules and exposes each as a public field. Each
 * provider is a factory wrapped in DoubleCheck, so its first get() builds the object and every
 * later call returns that same instance for the life of this component. Builder.build() requires a
 * ContextModule set through setContextModule, and creates an empty ApplicationModule and
 * EmptyModule when none are set. Only ContextFactory reads its module. The preferences and
 * city-preference providers depend on the context provider, so it has to be assigned before them.
 */
package app.di;

import android.content.Context;
import android.content.SharedPreferences;

import app.background.picker.StringRelayHolder;
import app.background.picker.UriRelayHolder;
import app.background.picker.VoidRelayHolder;
import app.city.data.prefs.CityPreferences;
import app.dialogs.DialogSubjectHolder;
import app.mainpage.tabs.MainTabsController;
import app.subjects.AnySubject;
import app.subjects.BookmarkChangeSubject;
import app.subjects.BookmarkEventSubject;
import app.subjects.BookmarkSubject;
import app.subjects.ClearSubject;
import app.subjects.CloseSubject;
import app.subjects.DismissSubject;
import app.subjects.FavouriteSubject;
import app.subjects.ItemSubject;
import app.subjects.PairSubject;
import app.subjects.RefreshSubject;
import app.subjects.ReloadSubject;
import app.subjects.ResetSubject;
import app.subjects.SearchQuerySubject;
import app.subjects.TitleSubject;
import app.subjects.UrlSubject;
import app.suggest.events.SuggestTrigger;
import app.ui.onboarding.OnboardingManager;
import dagger.internal.Preconditions;

import dagger.internal.DoubleCheck;

import javax.inject.Provider;

/**
 * Implements {@link AppComponent}.
 */
public final class DaggerAppComponent implements AppComponent {
    /**
     * Assigned in the constructor before the preferences and city-preference providers, because
     * their factories capture this field's value when they are created.
     */
    public Provider<Context> contextProvider;
    /**
     * Opens the private mprefs SharedPreferences file on first get(), then returns that same
     * object.
     */
    public Provider<SharedPreferences> preferencesProvider;
    public Provider<CityPreferences> cityPreferencesProvider;
    public Provider<PairSubject> pairSubjectProvider;
    public Provider<BookmarkChangeSubject> bookmarkChangeSubjectProvider;
    public Provider<TitleSubject> titleSubjectProvider;
    public Provider<DismissSubject> dismissSubjectProvider;
    public Provider<FavouriteSubject> favouriteSubjectProvider;
    public Provider<BookmarkEventSubject> bookmarkEventSubjectProvider;
    public Provider<ClearSubject> clearSubjectProvider;
    public Provider<BookmarkSubject> bookmarkSubjectProvider;
    public Provider<UrlSubject> urlSubjectProvider;
    public Provider<SearchQuerySubject> searchQuerySubjectProvider;
    public Provider<RefreshSubject> refreshSubjectProvider;
    public Provider<CloseSubject> closeSubjectProvider;
    public Provider<ResetSubject> resetSubjectProvider;
    public Provider<ItemSubject> itemSubjectProvider;
    public Provider<AnySubject> anySubjectProvider;
    public Provider<ReloadSubject> reloadSubjectProvider;
    public Provider<MainTabsController> mainTabsControllerProvider;
    public Provider<SuggestTrigger> suggestTriggerProvider;
    public Provider<OnboardingManager> onboardingManagerProvider;

    //Background-picker.
    public Provider<UriRelayHolder> uriRelayHolderProvider;
    /**
     * Picker holders, created like the subjects: one lazy instance each, built from
     * applicationModule.
     */
    public Provider<VoidRelayHolder> voidRelayHolderProvider;
    public Provider<DialogSubjectHolder> dialogSubjectHolderProvider;
    public Provider<StringRelayHolder> stringRelayHolderProvider;

    /**
     * Private, so instances come only from Builder.build(). Each assignment wraps a new factory in
     * DoubleCheck.provider, which makes it lazy: nothing is constructed until its get() is first
     * called.
     */
    private DaggerAppComponent(
            ContextModule contextModule,
            ApplicationModule applicationModule,
            EmptyModule emptyModule) {
        // All subject providers receive the same applicationModule instance, although none of
        // their factories reads it.
        this.pairSubjectProvider =
                DoubleCheck.provider(new PairSubjectFactory(applicationModule));
        this.bookmarkChangeSubjectProvider =
                DoubleCheck.provider(new BookmarkChangeSubjectFactory(applicationModule));
        this.titleSubjectProvider =
                DoubleCheck.provider(new TitleSubjectFactory(applicationModule));
        this.dismissSubjectProvider =
                DoubleCheck.provider(new DismissSubjectFactory(applicationModule));
        this.favouriteSubjectProvider =
                DoubleCheck.provider(new FavouriteSubjectFactory(applicationModule));
        this.bookmarkEventSubjectProvider =
                DoubleCheck.provider(new BookmarkEventSubjectFactory(applicationModule));
        this.clearSubjectProvider =
                DoubleCheck.provider(new ClearSubjectFactory(applicationModule));
        this.bookmarkSubjectProvider =
                DoubleCheck.provider(new BookmarkSubjectFactory(applicationModule));
        this.urlSubjectProvider =
                DoubleCheck.provider(new UrlSubjectFactory(applicationModule));
        this.searchQuerySubjectProvider =
                DoubleCheck.provider(new SearchQuerySubjectFactory(applicationModule));
        this.refreshSubjectProvider =
                DoubleCheck.provider(new RefreshSubjectFactory(applicationModule));
        this.closeSubjectProvider =
                DoubleCheck.provider(new CloseSubjectFactory(applicationModule));
        this.resetSubjectProvider =
                DoubleCheck.provider(new ResetSubjectFactory(applicationModule));
        this.itemSubjectProvider =
                DoubleCheck.provider(new ItemSubjectFactory(applicationModule));
        this.anySubjectProvider =
                DoubleCheck.provider(new AnySubjectFactory(applicationModule));
        this.reloadSubjectProvider =
                DoubleCheck.provider(new ReloadSubjectFactory(applicationModule));
        // MainTabsController is built from the context module, not the application module.
        mainTabsControllerProvider =
                DoubleCheck.provider(new AppFactory(contextModule));
        suggestTriggerProvider =
                DoubleCheck.provider(new SuggestTriggerFactory(applicationModule));
        // Like MainTabsController, OnboardingManager is given contextModule, yet its factory does
        // not read the Context either.
        onboardingManagerProvider =
                DoubleCheck.provider(new OnboardingManagerFactory(contextModule));

        //Pickers,
        this.uriRelayHolderProvider =
                DoubleCheck.provider(new UriRelayHolderFactory(applicationModule));
        this.voidRelayHolderProvider =
                DoubleCheck.provider(new VoidRelayHolderFactory(applicationModule));
        this.dialogSubjectHolderProvider =
                DoubleCheck.provider(new DialogSubjectHolderFactory(applicationModule));
        // Must run before the two assignments that follow. Their factories store the provider
        // reference passed in, and if this field were still null, their get() would throw
        // NullPointerException.
        this.contextProvider =
                DoubleCheck.provider(new ContextFactory(contextModule));
        // Shares the DoubleCheck-wrapped context provider. emptyModule is passed but not read by
        // the factory.
        this.preferencesProvider =
                DoubleCheck.provider(new PreferencesFactory(emptyModule,contextProvider));
        this.stringRelayHolderProvider =
                DoubleCheck.provider(new StringRelayHolderFactory(applicationModule));
        // Also takes contextProvider, so CityPreferences and SharedPreferences are built on the
        // same Context.
        this.cityPreferencesProvider =
                DoubleCheck.provider(new CityPreferencesFactory(emptyModule,contextProvider));
    }


    /**
     * Entry point for building the component; callers must call setContextModule before build().
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Builds an instance of {@link AppComponent} with specified Objects.
     */
    public static final class Builder {
        /**
         * Stays null unless set directly; build() fills it in. There is no setter for this field
         * or for emptyModule.
         */
        public ApplicationModule applicationModule;
        public ContextModule contextModule;
        public EmptyModule emptyModule;

        private Builder() {
        }

        /**
         * Throws IllegalStateException through checkBuilderRequirement when contextModule is null.
         * Defaults are written back into the builder fields, so a second build() reuses them, but
         * each call returns a new component with its own DoubleCheck providers, so objects are not
         * shared between components.
         */
        public AppComponent build() {
            Preconditions.checkBuilderRequirement(contextModule, ContextModule.class);
            if (applicationModule == null) {
                applicationModule = new ApplicationModule();
            }
            if (emptyModule == null) {
                emptyModule = new EmptyModule();
            }
            return new DaggerAppComponent(
                    contextModule,
                    applicationModule,
                    emptyModule);
        }

        /**
         * Returns this builder so the call can be chained into build(). Passing null here makes
         * build() fail.
         */
        public Builder setContextModule(ContextModule contextModule) {
            this.contextModule = contextModule;
            return this;
        }
    }
}
