/*
 * Gathers the items that a registered sub-handler returns into a list, in document order, capped
 * at a fixed count. Each time the sub-handler finishes, onSubHandlerFinished keeps the result only
 * if it is a valid BaseRequestResult and room is left. The list is then this handler's own result.
 */
package com.quarevel.lib.loader.parser;

import com.quarevel.lib.loader.BaseRequestResult;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.XMLReader;

/**
 * Handler that collects the items its registered sub-handler returns, up to a maximum; empty and
 * invalid items are skipped.
 */
public abstract class BaseListHandler extends BaseHandler {

	/**
	 * Once this many items are held, later items are ignored and never replace earlier ones.
	 */
	private final int mMaxItems;
	private ArrayList<BaseRequestResult> mItems = new ArrayList<BaseRequestResult>();

	public BaseListHandler(XMLReader pXMLReader, int pMaxItems) {
		super(pXMLReader);
		mMaxItems = pMaxItems;
	}

	@Override
	public void reset() {
		super.reset();
		// A new list is made rather than clearing the old one, so a list already handed out by
		// getItems keeps its items.
		mItems = new ArrayList<BaseRequestResult>();
	}

	@Override
	protected void onSubHandlerFinished(String pTag, Object pResult) {
		// Null or wrongly typed results fail the instanceof test. For example, with a max of 3, a
		// fourth valid item is dropped.
		if (pResult instanceof BaseRequestResult && ((BaseRequestResult) pResult).isValid() && mItems.size() < mMaxItems) {
			mItems.add((BaseRequestResult) pResult);
		}
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<? extends BaseRequestResult> getItems() {
		return mItems;
	}

	@Override
	public Object getResult() {
		return getItems();
	}
}
