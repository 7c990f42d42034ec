/*
 * Empty interface that SearchPresenter implements; it declares no methods.
 */
package app.search.presenter;

public interface SearchContract {
}
