/*
 * Empty interface; SearchPresenter holds its repository as this type and casts it back.
 */
package app.search.model;

public interface SearchEngineSource {
}
