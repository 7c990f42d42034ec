/*
 * SAX handler that turns item elements into suggestion entries. A web item takes its header
 * attribute as the title and a marker item takes its url. Items of any other type, and items
 * missing that attribute, are skipped. init must run before parsing because it creates the list,
 * and getResult wraps that same list in a SuggestsData.
 */
package ru.velralin.browser.suggest;

import com.quarevel.lib.loader.parser.BaseHandler;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import ru.velralin.browser.data.ItemSuggestData;
import ru.velralin.browser.data.SuggestsData;

class SuggestsXMLHandler extends BaseHandler {
	private ArrayList<ItemSuggestData> mItemsList;
	private ItemSuggestData mItem;

	@Override
	public void init() {
		super.init();
		mItemsList = new ArrayList<ItemSuggestData>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// The element name is compared case-insensitively, and only localName is checked.
		if(localName.equalsIgnoreCase("item")){

			String title = null;
			String type = attributes.getValue("type");

			if ("web".equalsIgnoreCase(type)) {
				title = attributes.getValue("header");
			} else if ("marker".equalsIgnoreCase(type)) {
				title = attributes.getValue("url");
			} else {
				return;
			}

			if(title != null) {
				mItem = new ItemSuggestData();
				mItem.setTitle(title);
				mItemsList.add(mItem);
				mItem = null;
			}
		}
	}

	@Override
	public SuggestsData getResult() {
		SuggestsData lSuggestData = new SuggestsData();
		lSuggestData.setSuggestData(mItemsList);
		return lSuggestData;
	}

}
