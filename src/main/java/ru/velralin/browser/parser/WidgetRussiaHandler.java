/*
 * Supplies the item for the comfortable-Russia widget: it reads nothing from the XML and only
 * hands out a WidgetComfortableRussiaData, replaced with a new one on each reset.
 */
package ru.velralin.browser.parser;

import com.quarevel.lib.loader.parser.BaseItemHandler;

import org.xml.sax.XMLReader;

import ru.velralin.browser.data.BaseResult;
import ru.velralin.browser.data.WidgetComfortableRussiaData;

/**
 * Builds the "comfortable Russia" item; the widget carries no fields of its own.
 */
class WidgetRussiaHandler extends BaseItemHandler {

	private WidgetComfortableRussiaData mItem = new WidgetComfortableRussiaData();

	WidgetRussiaHandler(XMLReader pXMLReader) {
		super(pXMLReader);
	}

	@Override
	public void reset() {
		super.reset();
		mItem = new WidgetComfortableRussiaData();
	}

	public BaseResult getItem() {
		return mItem;
	}
}
