/*
 * Declares no methods, so HistoryPresenter casts it to HistoryRepositoryImpl before use.
 */
package app.history.repository;

public interface HistoryRepository {

}
