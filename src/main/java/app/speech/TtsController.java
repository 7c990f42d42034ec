package app.speech;

import android.content.Context;
import android.os.Build;
import android.speech.tts.TextToSpeech;

import app.analytics.Analytics;
import app.analytics.TtsError;
import app.ui.util.ViewUtils;

import java.util.HashMap;
import java.util.Locale;

public class TtsController {

  public Context context;
  public TextToSpeech tts;
  public TtsState state = TtsState.NONE;

  public int maxInputLength;

  public TtsController(Context context) {
    this.context = context;
  }

  /**
   * A wrapper method that calls the correct TextToSpeech.speak method depending on the device's
   * version. Passing data back to the UtteranceListener has to be treated differently for API < 21
   * and API >= 21.
   *
   * @param utteranceId The utteranceId ("utterance_end" for the end of the speech).
   */
  public static void speakChunk(TtsController controller, String chunk, int mode, String utteranceId) {
    // Below API 21 the utterance id goes in a params map; from 21 it is a direct argument.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      HashMap<String, String> id = ViewUtils.singletonMap(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceId);
      controller.tts.speak(chunk, mode, id);
    } else {
      controller.tts.speak(chunk, mode, null, utteranceId);
    }
  }

  public void init(TtsInitCallback initCallback, SpeechCompleteListener listener) {

    long startTime = System.currentTimeMillis();

    // Shuts down any earlier engine so repeated init calls do not leak one.
    if (tts != null) {
      tts.shutdown();
      tts = null;
    }

    tts =
        new TextToSpeech(
            context,
            new TextToSpeech.OnInitListener() {
              @Override
              public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                  int result = tts.setLanguage(new Locale("ru"));
                  String defaultEngine = tts.getDefaultEngine();

                  // This engine is treated as unsupported even when it reports success for
                  // Russian. With no system engine and none chosen there is no default engine.
                  if ("com.ivona.tts".equals(defaultEngine)) {
                    result = TextToSpeech.LANG_NOT_SUPPORTED;
                  }

                  if (result == TextToSpeech.LANG_MISSING_DATA) {
                    state = TtsState.LANG_DATA_MISSING;
                    Analytics.logTtsError(TtsError.LANG_MISSING_DATA);
                    initCallback.onInitFailed();
                  } else if (result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    state = TtsState.LANG_DATA_MISSING;
                    Analytics.logTtsError(TtsError.LANG_NOT_SUPPORTED);
                    initCallback.onInitFailed();
                  } else {
                    state = TtsState.AVAILABLE;
                    initCallback.onInitSucceeded();
                    // The progress listener is attached only after success, so failed setups never
                    // report completion.
                    tts.setOnUtteranceProgressListener(new UtteranceDoneListener(TtsController.this, listener));
                  }
                } else {
                  state = TtsState.ERROR;
                  Analytics.logTtsError(TtsError.ERROR);
                  initCallback.onInitFailed();
                }

                long initTime = System.currentTimeMillis();
                String.valueOf(initTime - startTime);
              }
            });
  }

  public enum TtsState {
    AVAILABLE,
    ERROR,
    LANG_DATA_MISSING,
    NONE
  }
}
