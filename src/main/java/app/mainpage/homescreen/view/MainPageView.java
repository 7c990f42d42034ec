/*
 * Empty interface with no methods, implemented by MainPageHomeFragment as its view type.
 */
package app.mainpage.homescreen.view;

public interface MainPageView {
}
