/*
 * Builds an ItemMyHomeData from an XML item, using boolean flags so that each field is taken once
 * and service titles only after a matching type. Coordinates, post code and the first address are
 * set as elements close. Subway data comes from a WidgetMyHomeSubwayHandler registered in reset(),
 * and onSubHandlerFinished stores its SubwayData on the item.
 */
package ru.velralin.browser.parser;

import com.quarevel.lib.loader.parser.BaseItemHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import ru.velralin.browser.data.BaseResult;
import ru.velralin.browser.data.ItemMyHomeData;
import ru.velralin.browser.data.SubwayData;

class WidgetMyHomeHandler extends BaseItemHandler {
	public static final String XML_SUBWAY_TAG = "subway";

	private ItemMyHomeData item;
	/**
	 * Set once the first coordinates element closes, so latitude and longitude elements after it
	 * are ignored.
	 */
	private boolean mIsDisableCoord = false;
	/**
	 * The two service flags start true, meaning off; a type element with a matching id turns one
	 * on until the next title is read.
	 */
	private boolean mIsdisableOtherService = true;
	private boolean mIsDisableEmergencyService = true;
	/**
	 * Set after the first address is stored, so only the first address element counts.
	 */
	private boolean mIsAddresDisabled = false;

	private WidgetMyHomeSubwayHandler mSubwayHandler;

	WidgetMyHomeHandler(XMLReader pXMLReader) {
		super(pXMLReader);

		mSubwayHandler = new WidgetMyHomeSubwayHandler(pXMLReader);
	}

	@Override
	public void reset() {
		item = new ItemMyHomeData();
		registerSubHandlerWithTag(XML_SUBWAY_TAG, mSubwayHandler);
		clearCurrentValue();
	}

	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);

		if (localName.equals("type")) {
			String type = attributes.getValue("id");
			if (type != null) {
				// Id "3" arms the emergency-service name and id "2" the other service name for the
				// next title element; other ids change nothing.
				if (type.equals("3")) {
					mIsDisableEmergencyService = false;
				} else if (type.equals("2")) {
					mIsdisableOtherService = false;
				}
				clearCurrentValue();
			}
		}
	}

	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);

		if (localName.equals("coordinates")) {
			mIsDisableCoord = true;
		} else if (!mIsDisableCoord && localName.equals("latitude")) {
			item.setLatitude(getTrimmedCurrentValue());
		} else if (!mIsDisableCoord && localName.equals("longitude")) {
			item.setLongitude(getTrimmedCurrentValue());
		} else if (localName.equals("code")) {
			item.setPostCode(getTrimmedCurrentValue());
		} else if (!mIsAddresDisabled && localName.equals("address")) {
			item.setAdress(getTrimmedCurrentValue());
			mIsAddresDisabled = true;
		} else if ((!mIsDisableEmergencyService || !mIsdisableOtherService) && localName.equals("title")) {
			if (!mIsDisableEmergencyService) {
				item.setEmergencyServiceName(getTrimmedCurrentValue());
				mIsDisableEmergencyService = true;
			}
			if (!mIsdisableOtherService) {
				item.setServiceName(getTrimmedCurrentValue());
				mIsdisableOtherService = true;
			}
		}
		clearCurrentValue();
	}

	public BaseResult getItem() {
		return item;
	}

	protected void onSubHandlerFinished(String tag, Object result) {
		if (tag.equals(XML_SUBWAY_TAG)) {
			if (result instanceof SubwayData) {
				SubwayData info = (SubwayData) result;
				item.setSubwayInfo(info);
			}
		}
	}

}
