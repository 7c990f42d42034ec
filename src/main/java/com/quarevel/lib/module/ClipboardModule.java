/*
 * Copies a string to the system clipboard, using the clipboard service fetched from the context
 * given at construction.
 */
package com.quarevel.lib.module;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Puts text on the system clipboard.
 */
public class ClipboardModule {

	private final ClipboardManager mClipboardManager;

	public ClipboardModule(final Context pContext) {
		mClipboardManager = (ClipboardManager) pContext.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	public void copyToClipboard(final String pText) {
		// The text also serves as the clip's label.
		mClipboardManager.setPrimaryClip(ClipData.newPlainText(pText, pText));
	}
}
