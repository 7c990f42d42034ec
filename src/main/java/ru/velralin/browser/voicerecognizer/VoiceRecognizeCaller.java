/*
 * Returns an intent for the platform speech recognizer, or null when the device check fails, so
 * callers must test for null before starting it.
 */
package ru.velralin.browser.voicerecognizer;

import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;

import app.browser.core.DeviceUtils;

/**
 * Builds the intent that asks the system speech recognizer for a search query.
 */
public class VoiceRecognizeCaller {

	/**
	 * Null when no installed app can take speech input; the prompt may be null.
	 */
	public static Intent getSpeakIntent(final Context pContext, final String pPrompt) {
		if (!DeviceUtils.isVoiceInputAvailable(pContext)) {
			return null;
		}
		return new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
				.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH)
				.putExtra(RecognizerIntent.EXTRA_PROMPT, pPrompt);
	}
}
