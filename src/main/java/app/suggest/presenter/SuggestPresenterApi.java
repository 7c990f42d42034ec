/*
 * Declares no members; SuggestPresenter implements it and SuggestViewImpl stores it.
 */
package app.suggest.presenter;

public interface SuggestPresenterApi {
}
