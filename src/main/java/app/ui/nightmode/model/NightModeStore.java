/*
 * A type with no members; callers cast it to PrefsNightModeStore to use it.
 */
package app.ui.nightmode.model;

public interface NightModeStore {

}
