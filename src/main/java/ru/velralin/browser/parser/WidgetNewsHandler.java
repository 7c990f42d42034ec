/*
 * Fills one ItemNewsData from a news result element. init() creates the result; title and image
 * text are set as they close, and the datetime text is parsed with a fixed pattern. An attr
 * element whose name is cluster sets the cluster from its value attribute, and getItem() returns
 * the object being filled.
 */
package ru.velralin.browser.parser;

import com.quarevel.lib.loader.BaseRequestResult;
import com.quarevel.lib.loader.parser.BaseItemHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import ru.velralin.browser.data.ItemNewsData;

class WidgetNewsHandler extends BaseItemHandler {
	/**
	 * kk is the hour of day from 1 to 24, so midnight is written as 24.
	 */
	private static final String XML_NEWS_DATE_FORMAT = "yyyy-MM-dd kk:mm:ss";

	private static final String XML_NEWS_TITLE = "title";
	private static final String XML_NEWS_IMAGE = "image";
	private static final String XML_NEWS_DATETIME = "datetime";
	private static final String XML_NEWS_CLUSTER_TYPE = "cluster";

	private ItemNewsData mResult;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat(XML_NEWS_DATE_FORMAT, Locale.getDefault());

	WidgetNewsHandler(XMLReader pXMLReader) {
		super(pXMLReader);
	}

	@Override
	public void init() {
		mResult = new ItemNewsData();
		clearCurrentValue();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);

		if (localName.equals("attr")) {
			String nameAttr = attributes.getValue("name");
			String valueAttr = attributes.getValue("value");
			// Read as the attr element opens, since it carries its data in name and value
			// attributes rather than in text.
			setAttr(nameAttr, valueAttr);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);

		if (localName.equals(XML_NEWS_TITLE)) {
			mResult.setTitle(getTrimmedCurrentValue());
		} else if (localName.equals(XML_NEWS_IMAGE)) {
			mResult.setImage(getTrimmedCurrentValue());
		} else if (localName.equals(XML_NEWS_DATETIME)) {
			String dateTime = getTrimmedCurrentValue();
			try {
				// Any parse failure is printed and the date left unset; the rest of the item is
				// still filled.
				Date date = mDateFormat.parse(dateTime);
				mResult.setDate(date);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		clearCurrentValue();
	}

	private void setAttr(String name, String value) {
		// Only the cluster attribute is used and other names are ignored. Example: "sport.cluster"
		// becomes "sport", and every occurrence of ".cluster" is removed.
		if (name.equals(XML_NEWS_CLUSTER_TYPE)) {
			// drop the ".cluster" suffix
			mResult.setCluster(value.replace(".cluster", ""));
		}
	}

	public BaseRequestResult getItem() {
		return mResult;
	}

}
