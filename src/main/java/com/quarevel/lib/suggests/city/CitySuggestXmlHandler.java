/*
 * Collects city suggestions from SAX events. Each item element whose country attribute is missing
 * or equals ONLY_COUNTRY, ignoring case, becomes a KMCitySuggestItem built from its attributes.
 * Other elements are only passed on to the base handler. init starts a fresh list, and getResult
 * wraps the collected list in a new KMCitySuggestResult.
 */
package com.quarevel.lib.suggests.city;

import android.text.TextUtils;
import android.util.Log;

import com.quarevel.lib.suggests.BaseSuggestResult;
import com.quarevel.lib.suggests.SuggestHandler;

import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class CitySuggestXmlHandler extends SuggestHandler {
	private static final String ONLY_COUNTRY = "Россия";
	private ArrayList<KMCitySuggestItem> mItems;
	private KMCitySuggestItem mItem;
	private KMCitySuggestResult mResult;

	public CitySuggestXmlHandler() {
		// The reader must be built by a static method because the instance does not exist yet; if
		// creation fails, null is passed to the base constructor.
		super(createNewReader());
		init();
	}

	private static XMLReader createNewReader() {
		final SAXParserFactory spf = SAXParserFactory.newInstance();
		try {
			final SAXParser sp = spf.newSAXParser();
			return sp.getXMLReader();
		} catch (SAXException e) {
			Log.w("KMLib", e);
		} catch (ParserConfigurationException e) {
			Log.w("KMLib", e);
		}
		return null;
	}

	@Override
	public void init() {
		super.init();
		mItems = new ArrayList<KMCitySuggestItem>();
		mResult = null;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// Matched on localName, or on qName when the reader is not namespace-aware and leaves localName empty.
		final String name = TextUtils.isEmpty(localName) ? qName : localName;
		if (name != null && name.equalsIgnoreCase(CitySuggestXmlConst.ITEM)) {
			// Read before the filter because it is also stored on the item; it is null when the
			// attribute is absent.
			final String country =attributes.getValue(CitySuggestXmlConst.COUNTRY);
			
			// Хардкод
			if (country == null || country.equalsIgnoreCase(ONLY_COUNTRY)) {			
				mItem = new KMCitySuggestItem();
				mItem.setHeader(attributes.getValue(CitySuggestXmlConst.HEADER));
				final String area = attributes.getValue(CitySuggestXmlConst.AREA);
				mItem.setArea(area);
				final String city = attributes.getValue(CitySuggestXmlConst.CITY);
				mItem.setCity(city);
				mItem.setCountry(country);
				String lat = attributes.getValue(CitySuggestXmlConst.LATITUDE);
				mItem.setLatitude(lat);
				String lon = attributes.getValue(CitySuggestXmlConst.LONGITUDE);
				mItem.setLongitude(lon);
				// City "Tver" with area "Region" gives "Tver, Region"; an empty or missing area
				// gives only the city, which may itself be null.
				if (!TextUtils.isEmpty(area)) {
					mItem.setDisplayString(city+", "+area);
				} else {
					mItem.setDisplayString(city);
				}			
				mItems.add(mItem);
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
	}

	@Override
	public BaseSuggestResult getResult() {
		// Each call wraps the same list, so parsing more items without init also changes results
		// returned earlier.
		mResult = new KMCitySuggestResult();
		mResult.setItems(mItems);
		return mResult;
	}
}
