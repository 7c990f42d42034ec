/*
 * Marker interface for panel settings, with no methods.
 */
package app.panel.settings;

public interface PanelSettings {
}
