/*
 * Declares no methods; CityPresenter casts each instance to CityRepositoryImpl before using it.
 */
package app.city.data;

public interface CityRepository {
}
