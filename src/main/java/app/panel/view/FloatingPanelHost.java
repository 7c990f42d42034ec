/*
 * Marker interface for the panel view, with no methods.
 */
package app.panel.view;

public interface FloatingPanelHost {
}
