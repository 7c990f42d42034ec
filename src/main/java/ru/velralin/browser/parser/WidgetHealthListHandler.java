/*
 * Collects health items into a WidgetHealthData. Every item element is routed to one shared
 * WidgetHealthHandler, registered in the constructor, while the results element's for attribute
 * becomes the data title. getWidgetData() copies the collected items into the data and empties the
 * item handler's seen-names set for the next parse.
 */
package ru.velralin.browser.parser;

import com.quarevel.lib.loader.parser.BaseListHandler;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import ru.velralin.browser.data.ItemHealthData;
import ru.velralin.browser.data.WidgetHealthData;

class WidgetHealthListHandler extends BaseListHandler {

	private static final String XML_HEALTH_RESULTS = "results";
	private static final String XML_HEALTH_FOR = "for";
	private static final String XML_HEALTH_ITEM = "item";

	private WidgetHealthHandler mHealthHandler;
	private WidgetHealthData mData = new WidgetHealthData();

	WidgetHealthListHandler(XMLReader pXMLReader, final int pMaxItems) {
		super(pXMLReader, pMaxItems);

		mHealthHandler = new WidgetHealthHandler(pXMLReader);

		registerSubHandlerWithTag(XML_HEALTH_ITEM, mHealthHandler);
	}

	@Override
	public void reset() {
		super.reset();
		// A new data object, so a later parse does not overwrite one already returned.
		mData = new WidgetHealthData();
	}

	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);

		if (localName.equals(XML_HEALTH_RESULTS)) {
			String title = attributes.getValue(XML_HEALTH_FOR);
			mData.setTitle(title);
		}
	}

	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		clearCurrentValue();
	}

	public WidgetHealthData getWidgetData() {
		mData.set((List<ItemHealthData>) getItems());
		// Clears the duplicate filter after the items are taken, so names from this result do not
		// suppress items in the next one.
		mHealthHandler.reset();
		return mData;
	}
}
