package ru.velralin.browser.parser;

import android.text.TextUtils;

import com.quarevel.lib.loader.parser.ParseUtil;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import ru.velralin.browser.data.BaseResult;
import ru.velralin.browser.data.ItemVideoData;

/**
 * Parses video search results in the format sketched below; duration comes from an attr tag.
 */
class VideoXMLHandler extends CorrectionXMLHandler {

    private ItemVideoData item;

    // <SPUTNIK-XML version="0.1">
    // <response action="search" error="0" results="1" time="0.218">
    // <query>мультики</query>
    // <result cache="false" number="1">
    // <urlhash>460292750810473998</urlhash>
    // <url>http://smotri...sh</url>
    // <url-show>http://smot...sh</url-show>
    // <title-show>Hamster garage Dump trucks Loader Fork. Дети. Dump truck
    // vehicles</title-show>
    // <snippet>Hamster garage Dump trucks Loader Fork. Дети. Dump truck vehicles
    // car games cartoon Autostory</snippet>
    // <size>
    // <symbol_length>244</symbol_length>
    // <binary_length>244</binary_length>
    // </size>
    // <video_data thumbnail_key="65536" video_url="http://www.smotri...html" />
    // <format>
    // <format-name>rating</format-name>
    // <rating count="25" value="4.760000" />
    // </format>
    // <format>
    // <format-name>duration</format-name>
    // <duration unit="seconds" value="33" />
    // </format>
    // <format>
    // <format-name>datetime</format-name>
    // <datetime dateTimeISO="18.04.12" />
    // </format>
    // </result>
    // </response>
    // </SPUTNIK-XML>

    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if (localName.equals("result")) { // инициализация item
            item = new ItemVideoData();
            clearCurrentValue();
        } else if (localName.equals("video_data")) { // превью
            // Expects video_data inside a result; a stray tag would have no item.
            item.setVideoImgKey(attributes.getValue("thumbnail_key"));
            item.setVideoLink(attributes.getValue("video_url"));
        } else if (!ParseUtil.isFormatTag(mCurrentValue, localName) && localName.equals("attr")) {
            String nameAttr = attributes.getValue("name");
            String valueAttr = attributes.getValue("value");
            if (item != null) {
                if (TextUtils.equals(nameAttr, "duration")) {
                    // A bad duration becomes 0 seconds via parseInt.
                    item.setVideoTime(parseInt(valueAttr));
                }
            }
        }
    }

    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        // Format tags inside a value neither close fields nor clear the text.
        if (!ParseUtil.isFormatTag(mCurrentValue, localName)) {
            if (localName.equals("url")) {
                // Here and below, these tags are expected only inside a result, where item is set.
                item.setURL(getTrimmedCurrentValue());
            } else if (localName.equals("url-show")) {
                item.setShownURL(getTrimmedCurrentValue()); // mb null
            } else if (localName.equals("datetime")) {
                if (item != null) {
                    item.setVideoDataTime(getTrimmedCurrentValue());
                }
            } else if (localName.equals("title-show")) {
                item.setTitle(getTrimmedCurrentValue());
            } else if (localName.equals("snippet")) {
                item.setSnippet(getTrimmedCurrentValue());
            } else if (localName.equals("result")) {
                // Every closed result is added, even without a title.
                mItemsList.add(item);
                item = null;
            }
            clearCurrentValue();
        }
    }

    protected BaseResult getItem() {
        return item;
    }
}
