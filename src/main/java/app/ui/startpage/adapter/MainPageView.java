/*
 * Marker interface the start page fragment implements; it declares no methods.
 */
package app.ui.startpage.adapter;

public interface MainPageView {

}
