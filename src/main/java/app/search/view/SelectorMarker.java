/*
 * Empty interface with no methods, implemented by SearchEngineSelectorView.
 */
package app.search.view;

public interface SelectorMarker {
}
