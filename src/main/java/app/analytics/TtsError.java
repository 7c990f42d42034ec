/*
 * Text-to-speech failure kinds; logTtsError reports the constant name unchanged.
 */
package app.analytics;

public enum TtsError  {
    ERROR,
    LANG_MISSING_DATA,
    LANG_NOT_SUPPORTED
}
