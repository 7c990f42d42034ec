/*
 * Fills one ItemFinanceData from the text of child elements as each element closes. reset()
 * creates the fresh item that endElement writes into, so it must run before parsing; getItem()
 * returns that same object. Numbers and the date are parsed from trimmed text, and a value that
 * fails to parse is printed and left unset instead of stopping the parse.
 */
package ru.velralin.browser.parser;

import com.quarevel.lib.loader.parser.BaseItemHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import ru.velralin.browser.data.BaseResult;
import ru.velralin.browser.data.ItemFinanceData;

class WidgetFinanceHandler extends BaseItemHandler {
	private ItemFinanceData item;

	/**
	 * Day, month and four-digit year separated by dots; used only for the date element.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());

	WidgetFinanceHandler(XMLReader pXMLReader) {
		super(pXMLReader);
	}

	@Override
	public void reset() {
		item = new ItemFinanceData();
		clearCurrentValue();
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);

		if (localName.equals("code")) {
			String code = getTrimmedCurrentValue();
			item.setCode(code);
		} else if (localName.equals("name")) {
			String name = getTrimmedCurrentValue();
			item.setTitle(name);
			// The name text fills both the title and the name of the item.
			item.setName(name);
		} else if (localName.equals("lotsize")) {
			try {
				// Integer.valueOf throws NumberFormatException on empty or non-numeric text, which
				// is caught below and leaves the lot size unset.
				item.setLotSize(Integer.valueOf(getTrimmedCurrentValue()));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		} else if (localName.equals("price")) {
			try {
				String course = getTrimmedCurrentValue();
				item.setCourseValue(Float.valueOf(course));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		} else if (localName.equals("change")) {
			try {
				String diff = getTrimmedCurrentValue();
				item.setCourseDifference(Float.valueOf(diff));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		} else if (localName.equals("date")) {
			try {
				String date = getTrimmedCurrentValue();
				item.setDate(dateFormat.parse(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}

		// Cleared after every closing tag so the next element's text does not build on this one.
		clearCurrentValue();
	}

	public BaseResult getItem() {
		return item;
	}

}
