/*
 * Marker interface with no methods, implemented by CitiesFragment.
 */
package app.cities;

public interface CitiesView {

}
