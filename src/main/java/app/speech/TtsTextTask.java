/*
 * Reads a text file on a background thread and speaks it through the controller's engine.
 * doInBackground joins the file's lines with newlines using the platform default charset;
 * onPostExecute logs a play event, then speaks the text whole or, when it reaches the controller's
 * length limit, sentence by sentence. Only the final utterance gets the id "utterance_end", which
 * the progress listener watches for.
 */
package app.speech;

import android.os.AsyncTask;
import android.os.Build;
import android.speech.tts.TextToSpeech;

import app.analytics.Analytics;
import app.analytics.AnalyticsEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.List;

public class TtsTextTask extends AsyncTask<File, Integer, String> {

  public final TtsController controller;

  public TtsTextTask(TtsController controller) {
    this.controller = controller;
  }

  @Override
  public String doInBackground(File[] params) {
    BufferedReader reader = null;
    StringBuilder out = new StringBuilder();
    try {
      reader = new BufferedReader(new InputStreamReader(new FileInputStream(params[0])));

      String line;
      // Lines are joined with newline separators, so line breaks stay in the spoken text.
      while ((line = reader.readLine()) != null) {
        if (out.length() > 0) {
          out.append('\n');
        }
        out.append(line);
      }
      return out.toString();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (reader != null) {
        try {
          reader.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    // Reached only after an IOException; onPostExecute still logs the play event but then returns
    // without speaking.
    return null;
  }

  @Override
  public void onPostExecute(String text) {
    Analytics.logEvent(AnalyticsEvent.TTS_PLAY);

    // Above API 17 the engine's limit is fetched; on older versions the controller keeps the value
    // it already holds, which starts at 0, so any text takes the sentence path.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
      controller.maxInputLength = TextToSpeech.getMaxSpeechInputLength();
    }

    // The file could not be read.
    if (text == null) {
      return;
    }

    if (text.length() >= controller.maxInputLength) {
      List<String> textChunks = new ArrayList<>();

      BreakIterator sentenceIterator = BreakIterator.getSentenceInstance();
      sentenceIterator.setText(text);
      int start = sentenceIterator.first();
      int end = sentenceIterator.next();
      // Each sentence runs from the previous boundary to the next, so the chunks concatenate back
      // to the full text; empty text yields no chunks and nothing is spoken.
      while (end != BreakIterator.DONE) {
        String sentence = text.substring(start, end);
        textChunks.add(sentence);
        start = end;
        end = sentenceIterator.next();
      }

      // Example with three sentences: chunk 0 flushes the queue with id "0", chunk 1 is queued as
      // "1", and chunk 2 is queued as "utterance_end".
      for (int i = 0, length = textChunks.size(); i < length; ++i) {
        // A single sentence is also the last chunk, so it gets the end id.
        if (i == 0 && length > 1) {
          TtsController.speakChunk(controller, textChunks.get(i), TextToSpeech.QUEUE_FLUSH, String.valueOf(i));
        } else if (i == textChunks.size() - 1) {
          TtsController.speakChunk(
              controller, textChunks.get(i), TextToSpeech.QUEUE_ADD, "utterance_end");
        } else {
          TtsController.speakChunk(controller, textChunks.get(i), TextToSpeech.QUEUE_ADD, String.valueOf(i));
        }
      }
    } else {
      TtsController.speakChunk(controller, text, TextToSpeech.QUEUE_FLUSH, "utterance_end");
    }
  }
}
