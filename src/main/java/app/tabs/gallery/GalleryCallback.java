/*
 * Declares an empty interface in the gallery package with no methods to implement.
 */
package app.tabs.gallery;

public interface GalleryCallback {
}
