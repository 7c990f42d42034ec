/*
 * Reads the whole stream as UTF-8 text and hands it to a subclass parser.
 */
package com.quarevel.lib.suggests;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

public abstract class SuggestJsonReader {

	public BaseSuggestResult processJson(InputStream is) {
		final StringWriter stringWriter = new StringWriter();
        try {			
			IOUtils.copy(is, stringWriter, "UTF-8");
		} catch (IOException e) {			
			// On a read error, the text copied so far, possibly empty, is still passed to
			// parseJson.
			e.printStackTrace();
		}
        final String jsonString = stringWriter.toString();        
		return parseJson(jsonString);
	}

	protected abstract BaseSuggestResult parseJson(String jsonString);
}
