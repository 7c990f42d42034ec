/*
 * Marker interface with no methods, implemented by BackgroundPresenter.
 */
package app.background.picker.presenter;

public interface PresenterContract {
}
