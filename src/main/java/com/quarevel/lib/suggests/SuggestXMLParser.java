/*
 * Runs a given SuggestHandler over an XML source and returns that handler's result. A new SAX
 * reader is created for each call.
 */
package com.quarevel.lib.suggests;

import android.util.Log;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class SuggestXMLParser {
	private SuggestHandler mHandler;

	public SuggestXMLParser(SuggestHandler suggestHandler) {
		mHandler = suggestHandler;
	}

	private XMLReader createNewReader() {
		XMLReader xmlReader = null;
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			xmlReader = sp.getXMLReader();
		} catch (Exception e) {
			Log.w("SuggestXMLParser", e);
		}
		return xmlReader;
	}

	/**
	 * Any failure is logged and null is returned instead of a result. This includes a reader that
	 * could not be created, where the first call on it throws.
	 */
	public BaseSuggestResult parseSuggestsXML(InputSource inSource) {
		BaseSuggestResult result = null;
		try {
			final XMLReader reader = createNewReader();
			reader.setContentHandler(mHandler);
			reader.parse(inSource);
			result = mHandler.getResult();
		} catch (Exception e) {
			Log.w("SuggestXMLParser", e);
		}

		return result;
	}
}
