/*
 * Declares no methods; CityPresenter implements it as a marker type.
 */
package app.city.presenter;

public interface CityPresenterContract {
}
