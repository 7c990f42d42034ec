/*
 * Empty interface that NightModeController implements; it declares nothing.
 */
package app.ui.nightmode;

public interface NightModeCallbacks {
}
