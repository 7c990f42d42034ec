/*
 * Base SAX handler for suggestion XML that narrows the result type to BaseSuggestResult.
 */
package com.quarevel.lib.suggests;

import com.quarevel.lib.loader.parser.BaseHandler;

import org.xml.sax.XMLReader;

public abstract class SuggestHandler extends BaseHandler {
	
	public SuggestHandler(XMLReader pXMLReader) {
		super(pXMLReader);
	}

	@Override
	public abstract BaseSuggestResult getResult();
}
