/*
 * Builds a WidgetGosuslugiData from one XML item: title, description and geturl text are set as
 * those elements close, and the nested structure element is handed to a
 * WidgetGosuslugiStructureHandler. reset() creates the item and registers that sub-handler for the
 * structure tag. When the base class reports the sub-handler finished, onSubHandlerFinished stores
 * its StructureData on the item, and getItem() returns the item being filled.
 */
package ru.velralin.browser.parser;

import com.quarevel.lib.loader.parser.BaseItemHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import ru.velralin.browser.data.BaseResult;
import ru.velralin.browser.data.StructureData;
import ru.velralin.browser.data.WidgetGosuslugiData;

class WidgetGosuslugiHandler extends BaseItemHandler {

	static final String XML_GOSUSLUGI_TITLE = "title";
	static final String XML_GOSUSLUGI_DESCRIPTION = "description";
	static final String XML_GOSUSLUGI_STRUCTURE = "structure";
	static final String XML_GOSUSLUGI_GETURL = "geturl";

	private WidgetGosuslugiData mItem;

	private WidgetGosuslugiStructureHandler mStructureHandler;

	WidgetGosuslugiHandler(XMLReader pXMLReader) {
		super(pXMLReader);

		// One structure handler per instance, created once and reused for each item through
		// reset().
		mStructureHandler = new WidgetGosuslugiStructureHandler(pXMLReader);
	}

	@Override
	public void reset() {
		mItem = new WidgetGosuslugiData();
		// Registration is repeated on every reset so the structure tag is routed to the
		// sub-handler for each new item.
		registerSubHandlerWithTag(XML_GOSUSLUGI_STRUCTURE, mStructureHandler);
		clearCurrentValue();
	}

	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
	}

	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);

		if (localName.equals(XML_GOSUSLUGI_TITLE)) {
			mItem.setTitle(getTrimmedCurrentValue());
		} else if (localName.equals(XML_GOSUSLUGI_DESCRIPTION)) {
			mItem.setDescription(getTrimmedCurrentValue());
		} else if (localName.equals(XML_GOSUSLUGI_GETURL)) {
			// The geturl element's text becomes the item's URL.
			mItem.setURL(getTrimmedCurrentValue());
		}
		clearCurrentValue();

	}

	public BaseResult getItem() {
		return mItem;
	}

	protected void onSubHandlerFinished(String tag, Object result) {
		if (tag.equals(XML_GOSUSLUGI_STRUCTURE)) {
			// Results of any other type are ignored, which leaves the structure unset.
			if (result instanceof StructureData) {
				StructureData data = (StructureData) result;
				mItem.setStructure(data);
			}
		}
	}
}
