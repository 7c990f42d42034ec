package app.speech;

/**
 * An interface to allow custom actions to be passed to the UtteranceListener.
 */
public interface SpeechCompleteListener {}
