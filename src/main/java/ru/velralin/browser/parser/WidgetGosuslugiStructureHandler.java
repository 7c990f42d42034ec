/*
 * A SAX handler that fills a StructureData as it goes: closing a name or image element stores that
 * element's trimmed text, and every other element is ignored. init swaps in a new object, so each
 * parse returns its own result.
 */
package ru.velralin.browser.parser;

import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import com.quarevel.lib.loader.parser.BaseHandler;

import ru.velralin.browser.data.StructureData;

/**
 * Reads the "structure" block of a public-services item into a StructureData.
 */
class WidgetGosuslugiStructureHandler extends BaseHandler {

	static final String XML_STRUCTURE_NAME = "name";
	static final String XML_STRUCTURE_IMAGE = "image";

	private StructureData mData = new StructureData();

	WidgetGosuslugiStructureHandler(XMLReader pXMLReader) {
		super(pXMLReader);
	}

	@Override
	public void init() {
		super.init();
		mData = new StructureData();
	}

	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (localName.equals(XML_STRUCTURE_NAME)) {
			mData.setName(getTrimmedCurrentValue());
		} else if (localName.equals(XML_STRUCTURE_IMAGE)) {
			mData.setImage(getTrimmedCurrentValue());
		}
		// Clearing after every end tag keeps one element's text from joining the next one's value.
		clearCurrentValue();
		super.endElement(uri, localName, qName);
	}

	@Override
	public Object getResult() {
		// Returns the object being filled; a name or image missing from the XML stays null.
		return mData;
	}
}
