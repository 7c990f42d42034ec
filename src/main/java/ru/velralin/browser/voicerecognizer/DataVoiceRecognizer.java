/*
 * Carries the outcome of one voice recognition attempt as a success flag plus the recognized text.
 * Both are set and read through plain accessors with no checks.
 */
package ru.velralin.browser.voicerecognizer;

public class DataVoiceRecognizer {
	
	private boolean mIsSuccessfullyRecognize;
	private String mResultRecognize;
	
	public String getResultRecognize() {
		return mResultRecognize;
	}
	
	public void setResultRecognize(String pResultRecognize) {
		mResultRecognize = pResultRecognize;
	}

	public boolean isSuccessfullyRecognize() {
		return mIsSuccessfullyRecognize;
	}

	public void setSuccessfullyRecognize(boolean pIsSuccessfullyRecognize) {
		mIsSuccessfullyRecognize = pIsSuccessfullyRecognize;
	}
}
