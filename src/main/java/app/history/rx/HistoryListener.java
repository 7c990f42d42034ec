/*
 * Empty interface with no methods; HistoryPresenter implements it.
 */
package app.history.rx;

public interface HistoryListener {

}
