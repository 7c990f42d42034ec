/*
 * Reads station, line and color text from a subway element into a SubwayData, then on getResult()
 * turns the color string into an int. init() runs from the constructor and creates the data object
 * that the end-element branches write into.
 */
package ru.velralin.browser.parser;

import com.quarevel.lib.loader.parser.BaseHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import ru.velralin.browser.data.SubwayData;

public class WidgetMyHomeSubwayHandler extends BaseHandler {

	public static final String XML_SUBWAY_STATION_TAG = "station";
	public static final String XML_SUBWAY_LINE_TAG = "line";
	public static final String XML_SUBWAY_COLOR_TAG = "color";

	private SubwayData mInfo;

	WidgetMyHomeSubwayHandler(XMLReader pXMLReader) {
		super(pXMLReader);
		init();
	}

	@Override
	public void init() {
		super.init();
		// A new data object per init, so a later subway block does not add to one already
		// returned.
		mInfo = new SubwayData();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);

		if (localName.equals(XML_SUBWAY_STATION_TAG)) {
			mInfo.setStation(getTrimmedCurrentValue());
		} else if (localName.equals(XML_SUBWAY_LINE_TAG)) {
			mInfo.setLine(getTrimmedCurrentValue());
		} else if (localName.equals(XML_SUBWAY_COLOR_TAG)) {
			mInfo.setColorString(getTrimmedCurrentValue());
		}
		clearCurrentValue();
	}

	@Override
	public SubwayData getResult() {
		String colorStr = mInfo.getColorString();
		// Stays -1 when no color element was read.
		int color = -1;
		// Example: "FF0000" parses to 0xFF0000 and the OR gives 0xFFFF0000; text that is not hex
		// makes parseInt throw NumberFormatException out of getResult.
		if (colorStr != null) {
			// hex RGB string, forced to full opacity
			color = 0xFF000000 | Integer.parseInt(colorStr, 16);
		}
		mInfo.setColorValue(color);
		return mInfo;
	}

}
