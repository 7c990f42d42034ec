package com.quarevel.lib.module;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class InputModule {

	
	// ===========================================================
	// Variables
	// ===========================================================
	private InputMethodManager 				mInputMethodManager;
	
	
	
	// ===========================================================
	// Constructors
	// ===========================================================
	/**
	 * Constructor. Takes a context, which is used to obtain the needed
	 * InputMethodManager.
	 * @param pContext
	 */
	public InputModule(final Context pContext) {
		// The manager is fetched once here and reused by every later call, so the context must be
		// able to supply it at construction time.
		mInputMethodManager = (InputMethodManager) pContext.getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	
	
	
	// ===========================================================
	// Public
	// ===========================================================
	/**
	 * Hides the soft keyboard associated with the passed view.
	 * @param view
	 */
	public void hideKeyboard(final EditText view) {
		// Delegates to the View overload, so a null view is ignored rather than failing.
		hideSoftKeyboard(view);
	}
	
	/**
	 * Hides the soft keyboard associated with the passed activity.
	 * @param activity
	 */
	public void hideSoftKeyboard(final Activity activity) {
		if (activity != null) {
			// getCurrentFocus may return null when nothing has focus; the View overload then does
			// nothing.
			hideSoftKeyboard(activity.getCurrentFocus());
		}
	}
	
	/**
	 * Hides the soft keyboard associated with the passed view
	 * @param view
	 */
	public void hideSoftKeyboard(final View view) {
		if (view != null) {
			// Uses the window token, so the view must be attached to a window for the hide to
			// reach the keyboard.
			mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Shows the soft keyboard associated with the passed view.
	 * @param view
	 */
	public void showKeyboard(final EditText view) {
		if (view != null) {
			// The view generally needs focus for the keyboard to appear; a null view is ignored.
			mInputMethodManager.showSoftInput(view, 0);
		}
	}
	
	
	
	// ===========================================================
	// Getters
	// ===========================================================
	public InputMethodManager getInputMethodManager() {
		return mInputMethodManager;
	}
}
