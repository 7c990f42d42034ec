/*
 * Parses the geo service's XML reply into a KMGeoResult with a namespace-aware SAX reader that has
 * external entity loading switched off. GeoHandler reads each element's trimmed text, as kept by
 * BaseHandler, and on the end tag copies latitude, longitude, adm, country and name values into
 * the result, while elements inside a timezone element are ignored. I/O and SAX errors raised
 * during parsing are logged and yield a null result.
 */
package com.quarevel.lib.kmgeoservice;

import android.util.Log;

import com.quarevel.lib.R;
import com.quarevel.lib.loader.parser.BaseHandler;
import com.quarevel.lib.manager.StringDataManager;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class KMGeoXmlParser {

    private XMLReader createNewReader() {
		// создает новый  XMLReader
		SAXParserFactory spf = SAXParserFactory.newInstance();
		// Namespace awareness makes the handler receive a non-empty localName, which every tag
		// comparison in GeoHandler relies on.
		spf.setNamespaceAware(true);
		SAXParser sp = null;
		XMLReader reader = null;
		try {
			sp = spf.newSAXParser();
			reader = sp.getXMLReader();
			// Both entity features are turned off so the reply cannot make the parser pull in
			// outside files or URLs.
			disableFeature(reader, "http://xml.org/sax/features/external-general-entities");
			disableFeature(reader, "http://xml.org/sax/features/external-parameter-entities");
		} catch (SAXException e) {
			Log.w("xml error", e);
		} catch (ParserConfigurationException e) {
			Log.w("xml error", e);
		}
		return reader;
	}

    // turns a reader feature off, ignoring readers that do not know it
    private void disableFeature(XMLReader pReader, String pFeature) {
		try {
			pReader.setFeature(pFeature, false);
		} catch (SAXException e) {
			Log.w("xml error", e);
		}
	}
    
    public KMGeoResult parseGeo(InputSource pInSource) {
    	XMLReader xr = createNewReader();
    	GeoHandler handler = new GeoHandler(xr);
		KMGeoResult result = null;
		xr.setContentHandler(handler);
		try {
			xr.parse(pInSource);
			// The result is read only after a complete parse; any exception leaves result null and
			// discards partly filled values.
			result = handler.getResult();
		} catch (IOException e) {
			e.printStackTrace();
			Log.w("xml error", e);
		} catch (SAXException e) {
			e.printStackTrace();
			Log.w("xml error", e);
		}
		return result;
    }
	
	
	
	private static class XmlConst {
		
		public static final String LATITUDE = "latitude";
		public static final String LONGITUDE = "longitude";
		/**
		 * The XML tag names differ from the fields they fill: adm is stored as county and country
		 * as state.
		 */
		public static final String COUNTY = "adm";
		public static final String STATE = "country";
		public static final String NAME = "name";
		public static final String TIMEZONE = "timezone";
		
	}
	
	
	private class GeoHandler extends BaseHandler {
		
	    private KMGeoResult geoResult;
	    
	    private String countyTitle;
	    
	    /**
	     * True from a timezone start tag until the next timezone end tag; while set, no values are
	     * stored.
	     */
	    private boolean skipTimeZone;

		public GeoHandler(XMLReader pXMLReader) {
	    	super(pXMLReader);
	    	init();
		}

	    @Override
	    public void init() {
	    	super.init();
	        geoResult = new KMGeoResult();
	        skipTimeZone = false;
	    	// Fetched once per handler and appended after each non-empty county, so "X" becomes "X
	    	// " followed by this title.
	    	countyTitle = StringDataManager.getInstance().getString(R.string.kmlib_county);
	    }
	    
	    @Override
		public void startElement(String uri, String localName, String name,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, name, attributes);
			if (localName.equals(XmlConst.TIMEZONE)) {
				skipTimeZone = true;
			}
		}
	    
		@Override
		public void endElement(String uri, String localName, String name) throws SAXException {
			super.endElement(uri, localName, name);
			if (skipTimeZone) {
				// Only a closing timezone tag ends skipping, so a nested timezone element would
				// end it at its own close.
				if (localName.equals(XmlConst.TIMEZONE)) {
					skipTimeZone = false;
				}
			} else {
				if (localName.equals(XmlConst.LATITUDE)) {
					geoResult.setLatitude(getTrimmedCurrentValue());
				} else if (localName.equals(XmlConst.LONGITUDE)) {
					geoResult.setLongitude(getTrimmedCurrentValue());
				} else if (localName.equals(XmlConst.COUNTY)) {
					String county = getTrimmedCurrentValue();
					// A null or empty county is stored unchanged, so an empty adm tag never yields
					// the title alone.
					if (county != null && county.length() > 0) {
						county += " "+countyTitle;
					}
					geoResult.setCounty(county);
				} else if (localName.equals(XmlConst.STATE)) {
					geoResult.setState(getTrimmedCurrentValue());
				} else if (localName.equals(XmlConst.NAME)) {
					geoResult.setName(getTrimmedCurrentValue());
				}
			}
			// Cleared after every end tag, skipped or stored, so each element's value starts
			// empty.
			clearCurrentValue();
		}
		
	    @Override
	    public KMGeoResult getResult() {
	        return geoResult;
	    }
	    
	}

}
