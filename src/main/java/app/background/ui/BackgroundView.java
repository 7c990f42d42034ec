/*
 * Declares what the background picker's view can be told to do: show the list of backgrounds, mark
 * the selected and checked items, show a preview image or an error, and change the state of the
 * setup button.
 */
package app.background.ui;

import android.graphics.drawable.Drawable;

import java.util.List;

import app.background.picker.model.Background;

/**
 * The background picker screen as its presenter and setup button drive it.
 */
public interface BackgroundView {

    void pickFromGallery();

    void clearImage();

    void showImage();

    void setImage(Drawable image);

    void showError();

    void setBackgrounds(List<Background> list);

    void disableSetupButton();

    void enableSetup();

    void selectItem(Background item);

    void markChecked(Background item);
}
