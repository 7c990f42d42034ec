/*
 * Marks a background bundled in the assets folder; callers tell it apart with instanceof.
 */
package app.background.picker.model;

public class AssetBackground extends Background {
}
