/*
 * Collects news items into a WidgetNewsData along with the total number found. Every result
 * element goes to one WidgetNewsHandler registered in the constructor, and the statistics
 * element's found attribute sets the total. getWidgetData() hands the collected items and that
 * total to the data object.
 */
package ru.velralin.browser.parser;

import com.quarevel.lib.loader.parser.BaseListHandler;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import ru.velralin.browser.data.WidgetNewsData;

class WidgetNewsListHandler extends BaseListHandler {
	private static final String XML_STATISTICS = "statistics";
	private static final String XML_ATTR_FOUND = "found";

	private WidgetNewsData mData = new WidgetNewsData();
	private WidgetNewsHandler mNewsHandler;
	private int mTotalFound;

	WidgetNewsListHandler(XMLReader pXMLReader, int pMaxItems) {
		super(pXMLReader, pMaxItems);

		mNewsHandler = new WidgetNewsHandler(pXMLReader);

		registerSubHandlerWithTag("result", mNewsHandler);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);

		if (localName.equals(XML_STATISTICS)) {
			String countFoundString = attributes.getValue(XML_ATTR_FOUND);
			// A missing or empty attribute sets the total to 0; text that is not a number is
			// printed and leaves the previous total in place.
			if (countFoundString != null && countFoundString.length() != 0) {
				try {
					mTotalFound = Integer.parseInt(countFoundString);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			} else {
				mTotalFound = 0;
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		clearCurrentValue();
	}

	public WidgetNewsData getWidgetData() {
		// The raw List cast passes the collected items on without type checks.
		mData.set((List) getItems(), mTotalFound);
		return mData;
	}
}
