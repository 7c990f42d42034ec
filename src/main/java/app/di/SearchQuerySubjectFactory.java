/*
 * Makes a SearchQuerySubject each time get() is called; the stored module is not consulted.
 * Because the component wraps this in DoubleCheck, the first subject built serves all later
 * requests.
 */
package app.di;

import app.subjects.SearchQuerySubject;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SearchQuerySubjectFactory implements Provider<SearchQuerySubject> {
    public final ApplicationModule module;

    public SearchQuerySubjectFactory(ApplicationModule module) {
        this.module = module;
    }

    @Override
    public SearchQuerySubject get() {
        SearchQuerySubject searchQuerySubject = new SearchQuerySubject();
        Preconditions.checkNotNull(searchQuerySubject, "Cannot return null from a non-@Nullable @Provides method");
        return searchQuerySubject;
    }
}
