/*
 * Builds a WidgetGovernmentData from one XML item. Image keys are collected from attributes as
 * image elements open, while name, post, biography and source text are set as their elements
 * close. The web_pages element is delegated to a WidgetGovernmentPagesHandler registered in
 * reset(), and its list result reaches the item through onSubHandlerFinished. reset() must run
 * before parsing because it creates the item that every other method writes into.
 */
package ru.velralin.browser.parser;

import com.quarevel.lib.loader.parser.BaseItemHandler;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import ru.velralin.browser.data.BaseResult;
import ru.velralin.browser.data.PageData;
import ru.velralin.browser.data.WidgetGovernmentData;

class WidgetGovernmentHandler extends BaseItemHandler {
	static final String XML_GOVERNMENT_IMAGES = "images";
	static final String XML_GOVERNMENT_IMAGE = "image";
	static final String XML_GOVERNMENT_NAME = "name";
	static final String XML_GOVERNMENT_POST = "post";
	static final String XML_GOVERNMENT_BIOGRAPHY = "biography";
	static final String XML_GOVERNMENT_SOURCE = "source";
	static final String XML_GOVERNMENT_PAGES = "web_pages";

	private WidgetGovernmentData mItem;
	private WidgetGovernmentPagesHandler mPagesHandler;

	WidgetGovernmentHandler(XMLReader pXMLReader) {
		super(pXMLReader);

		// Created once and re-registered on each reset(), so one pages handler serves every item.
		mPagesHandler = new WidgetGovernmentPagesHandler(pXMLReader);
	}

	@Override
	public void reset() {
		mItem = new WidgetGovernmentData();
		registerSubHandlerWithTag(XML_GOVERNMENT_PAGES, mPagesHandler);
		clearCurrentValue();
	}

	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);

		if (localName.equals(XML_GOVERNMENT_IMAGE)) {
			// Each image element adds its key attribute, so the item gets one entry per image in
			// document order; a missing attribute passes null.
			String key = attributes.getValue("key");
			mItem.addImage(key);
		}
	}

	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);

		if (localName.equals(XML_GOVERNMENT_NAME)) {
			mItem.setName(getTrimmedCurrentValue());
		} else if (localName.equals(XML_GOVERNMENT_POST)) {
			mItem.setPost(getTrimmedCurrentValue());
		} else if (localName.equals(XML_GOVERNMENT_BIOGRAPHY)) {
			mItem.setBiography(getTrimmedCurrentValue());
		} else if (localName.equals(XML_GOVERNMENT_SOURCE)) {
			// The source element's text is stored as the item's URL.
			mItem.setURL(getTrimmedCurrentValue());
		}
		clearCurrentValue();

	}

	public BaseResult getItem() {
		return mItem;
	}

	protected void onSubHandlerFinished(String tag, Object result) {
		if (tag.equals(XML_GOVERNMENT_PAGES)) {
			// Only an ArrayList is accepted; the cast to ArrayList<PageData> is unchecked, so the
			// element types are not verified here.
			if (result instanceof ArrayList<?>) {
				ArrayList<PageData> data = (ArrayList<PageData>) result;
				mItem.setPages(data);
			}
		}
	}
}
