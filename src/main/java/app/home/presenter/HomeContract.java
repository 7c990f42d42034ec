/*
 * Declares an empty interface with no members; HomePresenter implements it.
 */
package app.home.presenter;

public interface HomeContract {

}
