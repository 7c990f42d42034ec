/*
 * Empty marker type that TabPresenter holds and casts to TabPagerController.
 */
package app.tabs.pager;

public interface TabPagerContract {
}
