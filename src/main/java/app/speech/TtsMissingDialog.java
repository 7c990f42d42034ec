/*
 * Builds a two-button dialog from string resources, tagged "tts_missing_dialog". The positive
 * button, labelled with the settings title, runs the listener given at construction; the negative
 * button reads as cancel and has no listener.
 */
package app.speech;

import app.browser.ui.DialogProvider;
import app.browser.ui.ShellDialog;
import app.di.AppDependencies;
import app.util.BrowserUtils;

import ru.velralin.browser.R;

public class TtsMissingDialog extends DialogProvider {

  public ShellDialog.OnButtonClickListener settingsListener;

  /**
   * The stored listener is handed to the positive button each time createBuilder runs.
   */
  public TtsMissingDialog(AppDependencies deps, ShellDialog.OnButtonClickListener settingsListener) {
    super(deps);
    this.settingsListener = settingsListener;
  }

  @Override
  public ShellDialog.Builder createBuilder() {
    ShellDialog.Builder builder = new ShellDialog.Builder();
    builder.title = BrowserUtils.getStringById(R.string.tts_missing_title);
    builder.message = BrowserUtils.getStringById(R.string.tts_missing);
    builder.tag = "tts_missing_dialog";
    builder.positiveText = BrowserUtils.getStringById(R.string.settings_title);
    builder.positiveListener = settingsListener;
    builder.negativeText = BrowserUtils.getStringById(R.string.cancel);
    builder.negativeListener = null;
    return builder;
  }
}
