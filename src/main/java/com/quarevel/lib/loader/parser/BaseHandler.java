/*
 * Parses XML with SAX by passing control between handlers. A parent handler registers a
 * sub-handler for a tag. When that tag opens, the parent makes the sub-handler the reader's
 * content handler. When the same tag closes, the sub-handler hands the reader back and gives its
 * getResult() to the parent's onSubHandlerFinished. Element text gathers in a buffer shared across
 * elements until something clears it. A handler must have the reader set before any switching
 * happens.
 */
package com.quarevel.lib.loader.parser;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that collects element text and can hand parts of a document to sub-handlers: a
 * sub-handler takes over the reader at its tag and gives control back, with its result, when that
 * tag (its return tag) closes.
 */
public abstract class BaseHandler extends DefaultHandler {

	/**
	 * Reader whose content handler is swapped. Both startElement and endElement call it, so it
	 * must be set before a registered tag or a return tag is reached.
	 */
	protected XMLReader mXMLReader;

	/** Text collected since the last clearCurrentValue(). */
	protected StringBuilder mCurrentValue = new StringBuilder();

	/**
	 * Keyed by local name, one handler per tag. Registering the same tag again replaces the
	 * earlier handler.
	 */
	private HashMap<String, BaseHandler> mSubHandlers = new HashMap<String, BaseHandler>();

	/**
	 * The parent sets these when it hands over control. They stay null for the top handler, so its
	 * endElement never switches the reader.
	 */
	private BaseHandler mReturnHandler;
	private String mReturnTag;

	public BaseHandler() {
	}

	public BaseHandler(XMLReader pXMLReader) {
		mXMLReader = pXMLReader;
	}

	/** Prepares the handler for a new element or document. */
	public void init() {
		clearCurrentValue();
	}

	/** Prepares the handler before the reader is switched to it. */
	public void reset() {
		init();
	}

	public abstract Object getResult();

	/** When pTag closes, the reader goes back to pHandler, which gets this handler's result. */
	public void setReturnHandler(BaseHandler pHandler, String pTag) {
		mReturnHandler = pHandler;
		mReturnTag = pTag;
	}

	/** The element pTag and its content are parsed by pHandler. */
	protected void registerSubHandlerWithTag(String pTag, BaseHandler pHandler) {
		mSubHandlers.put(pTag, pHandler);
	}

	/** Called with a sub-handler's result when its return tag closes. */
	protected void onSubHandlerFinished(String pTag, Object pResult) {
	}

	@Override
	public void startDocument() throws SAXException {
		init();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Looked up by localName rather than qName, so a prefixed tag matches when the reader
		// reports namespace local names.
		BaseHandler subHandler = mSubHandlers.get(localName);
		if (subHandler != null) {
			// The order matters here. The sub-handler's text is cleared first, and it learns where
			// to return. Only then does it take the reader. The opening event is forwarded last,
			// so the sub-handler also sees its own start tag, which the reader has already passed.
			subHandler.init();
			subHandler.setReturnHandler(this, localName);
			mXMLReader.setContentHandler(subHandler);
			subHandler.startElement(uri, localName, qName, attributes);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// Control goes back on the first closing of the return tag. The reader is switched before
		// the parent is told, so events after this close reach the parent.
		if (mReturnHandler != null && localName.equals(mReturnTag)) {
			mXMLReader.setContentHandler(mReturnHandler);
			mReturnHandler.onSubHandlerFinished(mReturnTag, getResult());
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// SAX may split one text run into several calls, so chunks are appended. Text from sibling
		// elements also piles up unless a subclass clears it.
		mCurrentValue.append(ch, start, length);
	}

	public String getTrimmedCurrentValue() {
		return mCurrentValue.toString().trim();
	}

	public boolean isEmptyCurrentValue() {
		// Whitespace-only text counts as empty, because it is trimmed first.
		return getTrimmedCurrentValue().length() == 0;
	}

	public void clearCurrentValue() {
		mCurrentValue.setLength(0);
	}
}
