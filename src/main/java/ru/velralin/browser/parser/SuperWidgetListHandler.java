/*
 * A SAX handler that collects the trimmed text of each element closed inside the superWidgetList
 * block into a list of widget names. It skips elements with empty text and the block's own closing
 * tag. init starts a fresh list, so a reused handler keeps no earlier names.
 */
package ru.velralin.browser.parser;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import com.quarevel.lib.loader.parser.BaseHandler;

/**
 * Reads the "superWidgetList" block: the names of the widgets that may be shown, one per element.
 */
class SuperWidgetListHandler extends BaseHandler {

	private ArrayList<String> mWidgets = new ArrayList<String>();

	SuperWidgetListHandler(XMLReader pXMLReader) {
		super(pXMLReader);
	}

	@Override
	public void init() {
		super.init();
		mWidgets = new ArrayList<String>();
	}

	public void endElement(String uri, String localName, String qName) throws SAXException {
		// The list's own end tag is excluded so that text left over around the children is never
		// taken as a name.
		if (!localName.equals(XMLConst.XML_SUPER_WIDGET_LIST) && !isEmptyCurrentValue()) {
			mWidgets.add(getTrimmedCurrentValue());
		}
		// Clearing after every end tag keeps one element's text out of the next one's value.
		clearCurrentValue();
		super.endElement(uri, localName, qName);
	}

	@Override
	public List<String> getResult() {
		return mWidgets;
	}
}
