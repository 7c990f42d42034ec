/*
 * An empty SettingsCallbacks, for adapters whose items need no callbacks.
 */
package app.settings.items;

public class DefaultSettingsCallbacks implements SettingsCallbacks {
}
