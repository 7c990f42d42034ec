/*
 * Marker interface with no methods; callers cast to BackgroundRepositoryImpl to reach the
 * repository operations.
 */
package app.background.picker.model;

public interface BackgroundRepository {
}
