/*
 * A SAX handler that builds a list of PageData. A page start tag opens a new record, url and
 * description end tags fill it, and the page end tag appends it to the list. Outside a page
 * element mPage is null, so url and description tags there are ignored. init resets both the list
 * and the current record, so a reused handler starts empty.
 */
package ru.velralin.browser.parser;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import com.quarevel.lib.loader.parser.BaseHandler;

import ru.velralin.browser.data.PageData;

/**
 * Reads the "web_pages" list of a government person: one PageData per "page" element.
 */
class WidgetGovernmentPagesHandler extends BaseHandler {

	static final String XML_PAGE = "page";
	static final String XML_PAGE_URL = "url";
	static final String XML_PAGE_DESCRIPTION = "description";

	private ArrayList<PageData> mPages = new ArrayList<PageData>();
	private PageData mPage;

	WidgetGovernmentPagesHandler(XMLReader pXMLReader) {
		super(pXMLReader);
	}

	@Override
	public void init() {
		super.init();
		mPages = new ArrayList<PageData>();
		mPage = null;
	}

	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if (localName.equals(XML_PAGE)) {
			mPage = new PageData();
		}
		// Clearing at each start tag drops any text read before the element opened.
		clearCurrentValue();
	}

	public void endElement(String uri, String localName, String qName) throws SAXException {
		// Example: "<page><url>a</url></page><url>b</url>" gives one PageData with url "a"; the
		// second url is ignored.
		if (mPage != null) {
			if (localName.equals(XML_PAGE_URL)) {
				mPage.setUrl(getTrimmedCurrentValue());
			} else if (localName.equals(XML_PAGE_DESCRIPTION)) {
				mPage.setDescription(getTrimmedCurrentValue());
			} else if (localName.equals(XML_PAGE)) {
				// A page joins the list only at its end tag, so an unclosed page is never added.
				mPages.add(mPage);
				mPage = null;
			}
		}
		clearCurrentValue();
		super.endElement(uri, localName, qName);
	}

	@Override
	public Object getResult() {
		return mPages;
	}
}
