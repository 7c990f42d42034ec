/*
 * Declares no members; SuggestViewImpl implements it and SuggestPresenter holds it.
 */
package app.suggest.view;

public interface SuggestViewApi {}
