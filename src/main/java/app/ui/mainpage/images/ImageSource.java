package app.ui.mainpage.images;

/**
 * Marker type with no members.
 */
public interface ImageSource {
}
