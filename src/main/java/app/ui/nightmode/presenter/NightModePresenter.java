/*
 * Contract between the night mode dialog and its logic: attaching a view, previewing and saving
 * themes, brightness control, and ending the dialog by confirming or cancelling.
 */
package app.ui.nightmode.presenter;

import android.view.View;

import androidx.annotation.NonNull;

import app.browser.ui.PopupStack;
import app.ui.nightmode.model.NightModeTheme;

public interface NightModePresenter {

    void attachView(@NonNull View view, @NonNull PopupStack settings);

    void applyTheme(@NonNull NightModeTheme theme);

    void setBrightness(int brightness);

    void setAutoBrightness(boolean enable);

    void saveTheme(@NonNull NightModeTheme theme);

    void onDialogConfirmed();

    void onDialogCancelled();

    void requestBrightnessPermission();
}
