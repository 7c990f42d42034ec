/*
 * Empty marker type; the pager adapter stores the presenter through it and casts it back to
 * TabPresenter.
 */
package app.tabs.presenter;

public interface TabPresenterContract {
}
