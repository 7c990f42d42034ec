/*
 * Turns an XML response into a list of BaseResult according to a result-type code. parseXML
 * dispatches on an XMLResultType value to one of three methods. Each builds a fresh
 * namespace-aware SAX reader, attaches a handler for its kind of response, parses the source and
 * returns that handler's item list. No reader or handler outlives a call, so each parse starts
 * empty. Every failure is logged under TAG and returns null instead of throwing.
 */
package ru.velralin.browser.parser;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import ru.welvivel.api.util.Log;
import ru.velralin.browser.data.BaseResult;

public class XMLPareser {
	private static final String TAG = "XMLPareser";

	/**
	 * Only the search, pictures and video codes have a case. Any other code, such as
	 * RESULT_TYPE_WEATHER, returns null without reading pSource. maxItems reaches
	 * InternetXMLHandler only in the search branch.
	 */
	public ArrayList<BaseResult> parseXML(final int pType,
			final InputSource pSource, final int maxItems) {
		ArrayList<BaseResult> returnList = null;
		switch (pType) {
		case XMLResultType.RESULT_TYPE_PICTURES:
			returnList = parsePicturesXML(pSource);
			break;
		case XMLResultType.RESULT_TYPE_SEARCH:
			returnList = parseResultsXML(pSource, maxItems);
			break;
		case XMLResultType.RESULT_TYPE_VIDEO:
			returnList = parseVideoResultsXML(pSource, maxItems);
			break;
		}
		return returnList;
	}

	public ArrayList<BaseResult> parseXML(final int pType,
			final InputSource pSource) {
		return parseXML(pType, pSource, 0);
	}

	/**
	 * Создаёт новый SAX-парсер для каждого разбора.
	 * 
	 * @return новый XMLReader или null, если создать его не удалось
	 */
	private XMLReader createNewReader() {

		XMLReader reader = null;

		try {

			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);

			SAXParser sp = spf.newSAXParser();

			reader = sp.getXMLReader();

			// For any external entity the document references, the resolver returns an empty
			// input. The parser never opens the system id, and such entities expand to nothing.
			reader.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId,
						String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
		} catch (Exception e) {
			// On failure reader stays null. The caller's reader.setContentHandler then throws
			// NullPointerException, its catch logs it, and the caller returns null.
			Log.et(TAG, e);
		}
		return reader;
	}

	public ArrayList<BaseResult> parseResultsXML(final InputSource pSource,
			final int maxItems) {

		ArrayList<BaseResult> returnList = null;

		try {

			XMLReader reader = createNewReader();

			// The handler is given the reader as well as the item limit.
			InternetXMLHandler internetXMLHandler = new InternetXMLHandler(
					maxItems, reader);

			reader.setContentHandler(internetXMLHandler);

			reader.parse(pSource);

			// The list is read only after parse returns. Any exception thrown while parsing skips
			// this line, so partial results are dropped and null is returned.
			returnList = internetXMLHandler.getItemsList();

		} catch (Exception e) {

			Log.et(TAG, e);
		}
		return returnList;
	}

	public ArrayList<BaseResult> parsePicturesXML(final InputSource pSource) {

		ArrayList<BaseResult> returnList = null;

		try {

			XMLReader reader = createNewReader();

			PicturesXMLHandler picturesXMLHandler = new PicturesXMLHandler();

			reader.setContentHandler(picturesXMLHandler);

			reader.parse(pSource);

			returnList = picturesXMLHandler.getItemsList();

		} catch (Exception e) {

			Log.et(TAG, e);
		}

		return returnList;
	}

	public ArrayList<BaseResult> parseVideoResultsXML(final InputSource pSource,
			final int maxItems) {
		ArrayList<BaseResult> returnList = null;
		try {
			XMLReader reader = createNewReader();
			VideoXMLHandler vXMLHandler = new VideoXMLHandler();
			reader.setContentHandler(vXMLHandler);
			reader.parse(pSource);
			returnList = vXMLHandler.getItemsList();
		} catch (Exception e) {
			Log.et(TAG, e);
		}

		return returnList;
	}
}
