/*
 * Turns image search XML into ItemPictureData results, one per result element. Text fields come
 * from child elements as they close, preview data from the attributes of image_data, and the total
 * count from the results attribute of statistics, which is stamped on each item when its result
 * closes. The current text is cleared after every closing tag.
 */
package ru.velralin.browser.parser;

import com.quarevel.lib.loader.parser.ParseUtil;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import ru.velralin.browser.data.BaseResult;
import ru.velralin.browser.data.ItemPictureData;

class PicturesXMLHandler extends CorrectionXMLHandler {

    /**
     * Stays -1 for items that close before any statistics element; a statistics element without a
     * results attribute gives the fallback 0 passed to getIntAttribute.
     */
    private int picturesAmount = -1;
    private ItemPictureData item;

    // <result number="0">
    // <title-show>Смотреть котика - Google</title-show>
    // <url-show>google....</url-show>
    // <url>http://d...</url>
    // <snippet>белый кот (хаски</snippet>
    // <content_type>image/jpeg</content_type>
    // <size>
    // <symbol_length>397</symbol_length>
    // <binary_length>14242</binary_length>
    // </size>
    // </result>

    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if (localName.equalsIgnoreCase("result")) {
            this.item = new ItemPictureData();
            clearCurrentValue();
            // The result index comes from the number attribute, with 0 passed as the fallback.
            item.setPicturesResultIndex(ParseUtil.getIntAttribute(attributes, "number", 0));
        } else if (localName.equalsIgnoreCase("statistics")) {
            picturesAmount = ParseUtil.getIntAttribute(attributes, "results", 0);
        } else if (localName.equals("image_data")) { // preview
            item.setPicturesImageFileSize(ParseUtil.getIntAttribute(attributes, "file_size", 0));
            item.setPicturesImageWidth(ParseUtil.getIntAttribute(attributes, "width", 0));
            item.setPicturesImageHeight(ParseUtil.getIntAttribute(attributes, "height", 0));
            item.setPicturesImageUrl(attributes.getValue("url"));
            item.setPicturesPreviewKey(attributes.getValue("id"));
        }
    }

    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        if (this.item != null) {
            // Closing result adds the item and nulls it, so text tags outside a result are ignored
            // here.
            if (localName.equalsIgnoreCase("result")) {
                item.setPicturesAmount(picturesAmount);
                mItemsList.add(item);
                item = null;
            } else if (localName.equalsIgnoreCase("title-show")) {
                item.setTitle(getTrimmedCurrentValue());
            } else if (localName.equalsIgnoreCase("snippet")) {
                item.setSnippet(getTrimmedCurrentValue());
            } else if (localName.equalsIgnoreCase("url-show")) {
                item.setShownURL(getTrimmedCurrentValue());
            } else if (localName.equalsIgnoreCase("url")) {
                item.setURL(getTrimmedCurrentValue());
            } else if (localName.equals("correction") && item != null) {
                item.setTitle(getTrimmedCurrentValue());
                mItemsList.add(item);
                item = null;
            }
        }
        clearCurrentValue();
    }

    /**
     * Returns the picture being built, or null between results.
     */
    protected BaseResult getItem() {
        return item;
    }
}
