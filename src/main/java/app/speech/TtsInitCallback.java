/*
 * Receives the outcome of text-to-speech setup, either success or failure.
 */
package app.speech;

public interface TtsInitCallback {
  void onInitSucceeded();

  void onInitFailed();
}
