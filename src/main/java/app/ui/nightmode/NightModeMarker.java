/*
 * Empty interface implemented by BackgroundColorUpdater; it declares nothing.
 */
package app.ui.nightmode;

public interface NightModeMarker {
}
