/*
 * Marks the trailing list entry that stands for a gallery import rather than an image; its fields
 * are left null.
 */
package app.background.picker.model;

public class PickFromGalleryItem extends Background {
}
