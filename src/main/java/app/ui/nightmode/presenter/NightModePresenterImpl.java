/*
 * Drives the night mode dialog. attachView builds a NightModeController, fills its adapter with
 * the theme list, marks the stored theme and syncs the brightness seek bar and auto-brightness
 * checkbox with system settings. applyTheme animates the filter colour from the stored theme to
 * the given one, and saveTheme writes the chosen id. Confirming or cancelling clears dialogView
 * and currentTheme, so attachView must run again before any method that casts dialogView.
 */
package app.ui.nightmode.presenter;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.List;

import app.analytics.Analytics;
import app.analytics.AnalyticsEvent;
import app.browser.ui.PopupStack;
import app.browser.ui.ShellDialog;
import app.ui.nightmode.NightModeCallbacks;
import app.ui.nightmode.NightModeController;
import app.ui.nightmode.NightModeMarker;
import app.ui.nightmode.VisibilityAnimatorListener;
import app.ui.nightmode.BackgroundColorUpdater;
import app.ui.nightmode.NightModeAdapter;
import app.ui.nightmode.model.NightModeStore;
import app.ui.nightmode.model.NightModeTheme;
import app.ui.nightmode.model.NightModeThemes;
import app.ui.nightmode.model.PrefsNightModeStore;
import app.util.BrowserUtils;

import ru.velralin.browser.R;

public class NightModePresenterImpl implements NightModePresenter {

    /**
     * applyTheme casts this to BackgroundColorUpdater to reach the view being tinted.
     */
    public NightModeMarker view;
    public NightModeCallbacks dialogView;
    public NightModeStore store;
    /**
     * Theme stored at attach time, which onDialogCancelled applies again.
     */
    public NightModeTheme currentTheme;

    public NightModePresenterImpl() {
        // The store gets this presenter so it can call requestBrightnessPermission when a system
        // write is refused.
        this.store = new PrefsNightModeStore(this);
    }

    @Override
    public void attachView(@NonNull View view, @NonNull PopupStack settings) {
        this.dialogView = new NightModeController(view, this, settings);
        NightModeController controller = (NightModeController) this.dialogView;
        List<NightModeTheme> themes = NightModeThemes.themes;
        NightModeAdapter adapter = controller.adapter;
        adapter.items = themes;
        adapter.notifyDataSetChanged();
        this.currentTheme = ((PrefsNightModeStore) store).getTheme();
        // move the selection mark to the stored theme
        int previous = adapter.selectedPosition;
        // indexOf uses the id-based equals, and getTheme returns an element of this same list.
        // Notifying the old and new positions with a "selection" payload rebinds only those two
        // rows.
        adapter.selectedPosition = adapter.items.indexOf(currentTheme);
        adapter.notifyItemChanged(previous, "selection");
        adapter.notifyItemChanged(adapter.selectedPosition, "selection");
        updateBrightnessView();
        updateAutoBrightnessView();
    }

    @Override
    public void applyTheme(@NonNull NightModeTheme theme) {
        NightModeTheme savedTheme = ((PrefsNightModeStore) store).getTheme();
        BackgroundColorUpdater updater = (BackgroundColorUpdater) this.view;
        // When the themes are equal, nothing animates. For example, going from saved 101 to 102
        // fades from transparent 0 to the dark_filter colour over 750 ms.
        if (!savedTheme.equals(theme)) {
            // fade the filter colour from the saved theme to the given one
            int fromColor;
            if (savedTheme.filterColor == 0) {
                fromColor = 0;
            } else {
                fromColor = ContextCompat.getColor(updater.view.getContext(), savedTheme.filterColor);
            }
            int toColor;
            if (theme.filterColor == 0) {
                toColor = 0;
            } else {
                toColor = ContextCompat.getColor(updater.view.getContext(), theme.filterColor);
            }
            // ArgbEvaluator blends each colour channel between the two ints on every frame, and
            // each frame is passed to updateBackground.
            ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);
            animator.setDuration(750L);
            animator.addUpdateListener(animation -> updater.updateBackground(animation));
            animator.addListener(new VisibilityAnimatorListener(updater, fromColor, toColor, theme));
            animator.start();
        }
    }

    @Override
    public void setBrightness(int brightness) {
        ((PrefsNightModeStore) store).setSystemInt("screen_brightness", brightness);
    }

    @Override
    public void setAutoBrightness(boolean enable) {
        ((PrefsNightModeStore) store).setSystemInt("screen_brightness_mode", enable
                ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    @Override
    public void onDialogConfirmed() {
        dialogView = null;
        currentTheme = null;
    }

    @Override
    public void saveTheme(@NonNull NightModeTheme theme) {
        ((PrefsNightModeStore) store).prefs.edit().putInt("nightmode", theme.id).apply();
    }

    @Override
    public void onDialogCancelled() {
        // Animates from the stored theme back to the theme read at attach time, then drops the
        // references.
        applyTheme(currentTheme);
        currentTheme = null;
        dialogView = null;
    }

    @Override
    public void requestBrightnessPermission() {
        // Needs an attached dialog, since the permission prompt uses the controller's PopupStack
        // and context.
        NightModeController controller = (NightModeController) this.dialogView;
        PopupStack popupStack = controller.settings;
        ShellDialog.Builder builder = new ShellDialog.Builder();
        builder.message = BrowserUtils.getStringById(R.string.night_mode_brightness_permission_message);
        builder.cancelable = false;
        builder.canceledOnTouchOutside = false;
        builder.tag = "brightness_permission_dialog";
        String positiveText = BrowserUtils.getStringById(R.string.ssl_continue);
        ShellDialog.OnButtonClickListener listener = (source, which) -> controller.openWriteSettings(source, which);
        builder.positiveText = positiveText;
        builder.positiveListener = listener;
        builder.negativeText = BrowserUtils.getStringById(R.string.cancel);
        builder.negativeListener = null;
        ShellDialog dialog = builder.create(controller.settings.context);
        // The prompt goes to the front of the stack only if the stack does not already hold it,
        // and the visible dialog is then updated.
        if (!popupStack.dialogs.contains(dialog)) {
            popupStack.dialogs.addFirst(dialog);
            popupStack.updateVisibleDialog();
        }
        // The system write did not happen, so the controls are reset to the values the system
        // still holds.
        if (this.dialogView != null) {
            updateBrightnessView();
            updateAutoBrightnessView();
        }
    }

    public final void updateBrightnessView() {
        // The raw system brightness becomes the seek bar progress directly, and a missing setting
        // reads as 0.
        int brightness = ((PrefsNightModeStore) store).getSystemInt("screen_brightness");
        NightModeController controller = (NightModeController) this.dialogView;
        // detach the listener so setting the value does not write it back
        controller.seekBar.setOnSeekBarChangeListener(null);
        controller.seekBar.setProgress(brightness);
        controller.seekBar.setOnSeekBarChangeListener(controller);
    }

    public final void updateAutoBrightnessView() {
        int mode = ((PrefsNightModeStore) store).getSystemInt("screen_brightness_mode");
        boolean autoEnabled = mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        NightModeController controller = (NightModeController) this.dialogView;
        HashMap<String, String> params = new HashMap<>();
        params.put("value", autoEnabled ? "enabled" : "disabled");
        // Every refresh logs the auto-brightness state as "enabled" or "disabled".
        Analytics.logEventWithParams(AnalyticsEvent.NIGHT_MODE_SET_AUTOBRIGHTNESS, params);
        // The seek bar is disabled while automatic brightness is on.
        controller.seekBar.setEnabled(!autoEnabled);
        // The listener is detached during setChecked so the change is not written back to system
        // settings.
        controller.checkBox.setOnCheckedChangeListener(null);
        controller.checkBox.setChecked(autoEnabled);
        controller.checkBox.setOnCheckedChangeListener(controller);
    }

}
