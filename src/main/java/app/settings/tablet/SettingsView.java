/*
 * Declares the single callback that rebuilds and shows the settings list.
 */
package app.settings.tablet;

public interface SettingsView {
    void showSettings();
}
