/*
 * Base for handlers that build a single result object. Its getResult is what a parent receives
 * when this handler's tag closes.
 */
package com.quarevel.lib.loader.parser;

import com.quarevel.lib.loader.BaseRequestResult;

import org.xml.sax.XMLReader;

/**
 * Handler that builds one item; its result is that item.
 */
public abstract class BaseItemHandler<T extends BaseRequestResult> extends BaseHandler {

	public BaseItemHandler(XMLReader pXMLReader) {
		super(pXMLReader);
	}

	public abstract T getItem();

	/**
	 * Typed item exposed as the untyped result that BaseHandler passes to the parent.
	 */
	@Override
	public Object getResult() {
		return getItem();
	}
}
