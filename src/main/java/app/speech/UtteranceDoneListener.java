/*
 * Watches spoken utterances and, when the one with id "utterance_end" finishes, posts a
 * TtsIconUpdater for the dialog to the host activity's UI thread. The completion callback must be
 * a SavedPageDialog because it is cast to one, and the controller argument is not kept.
 */
package app.speech;

import android.speech.tts.UtteranceProgressListener;

import app.browser.SavedPageDialog;
import app.browser.TtsIconUpdater;

public class UtteranceDoneListener extends UtteranceProgressListener {

  public final SpeechCompleteListener doneCallback;

  public UtteranceDoneListener(TtsController controller, SpeechCompleteListener doneCallback) {
    super();
    this.doneCallback = doneCallback;
  }

  @Override
  public void onDone(String utteranceId) {
    if (utteranceId.equals("utterance_end")) {
      SavedPageDialog dialog = (SavedPageDialog) doneCallback;
      dialog.getHostActivity().getActivity().runOnUiThread(new TtsIconUpdater(dialog));
    }
  }

  @Override
  public void onError(String utteranceId) {}

  @Override
  public void onStart(String utteranceId) {}
}
