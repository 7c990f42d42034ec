/*
 * Turns each drug element's name and price attributes into an ItemHealthData, skipping names
 * already seen. A sorted 128-slot int array of name hash codes serves as the seen set, with 0
 * marking a free slot. init() clears the current result and reset() empties the seen set, so
 * duplicates are caught across items until reset() is called.
 */
package ru.velralin.browser.parser;

import com.quarevel.lib.loader.BaseRequestResult;
import com.quarevel.lib.loader.parser.BaseItemHandler;

import java.util.Arrays;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import ru.velralin.browser.data.ItemHealthData;

class WidgetHealthHandler extends BaseItemHandler {

	private static final String XML_HEALTH_PRICE = "price";
	private static final String XML_HEALTH_DRUG = "drug";

	private ItemHealthData mResult;

	/**
	 * Kept sorted so binarySearch works; unused slots hold 0 and sort in among the stored hashes.
	 */
	private int[] mFilter = new int[128];

	WidgetHealthHandler(XMLReader pXMLReader) {
		super(pXMLReader);
	}

	@Override
	public void reset() {
		Arrays.fill(mFilter, 0, mFilter.length, 0);
	}

	@Override
	public void init() {
		mResult = null;
		clearCurrentValue();
	}

	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);

		if (localName.equals(XML_HEALTH_DRUG)) {
			String name = attributes.getValue("name");
			// A repeated name returns before a new result is created, so mResult keeps whatever
			// value it had.
			if (isSeenBefore(name)) {
				return;
			}
			mResult = new ItemHealthData();
			mResult.setTitle(name);
			// The price is kept as the raw attribute string.
			String price = attributes.getValue(XML_HEALTH_PRICE);
			mResult.setPrice(price);
		}
	}

	/**
	 * Returns true for a name already seen. Otherwise it stores the name's hash in a free slot, if
	 * one is left, and re-sorts so the next binary search works.
	 */
	private boolean isSeenBefore(String name) {
		int key = name.hashCode();
		boolean seen = Arrays.binarySearch(mFilter, key) > -1;
		if (seen) {
			return true;
		} else {
			// Finds any slot still holding 0; once all 128 slots hold hashes the search returns a
			// negative index and the name is not stored, so repeats of the 129th and later names
			// go undetected.
			int indexInsert = Arrays.binarySearch(mFilter, 0);
			if (indexInsert >= 0) {
				mFilter[indexInsert] = key;
				Arrays.sort(mFilter);
			}
		}
		return false;
	}

	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		clearCurrentValue();
	}

	public BaseRequestResult getItem() {
		return mResult;
	}
}
