package ru.velralin.browser.ui.mainpage.news;

import android.text.Html;

import com.quarevel.lib.loader.BaseRequestResult;
import com.quarevel.lib.loader.parser.BaseItemHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Обработчик для ленты главной страницы
 */
public class MainPageNewsHandler extends BaseItemHandler<MainPageNewsHandler.NewsData> {

    /**
     * форматировщик даты
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy kk:mm:ss", Locale.getDefault());

    /**
     * данные, полученные из XML
     */
    private NewsData item = new NewsData();

    /**
     * @see BaseItemHandler#BaseItemHandler(XMLReader)
     */
    public MainPageNewsHandler(XMLReader pXMLReader) {
        super(pXMLReader);
    }

    /**
     * @see BaseItemHandler#startElement(String, String, String, Attributes)
     */
    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // Each cluster overwrites the same item, so after parsing only the last cluster's date, id
        // and image remain.
        if (localName.equals("cluster")) {
            String dateTime = attributes.getValue("date");
            try {
                // Expects dates like "05.03.2016 14:30:00"; kk is the 1-24 hour field. A missing
                // date leaves the previous date; an unparseable one is logged and leaves it too.
                if (dateTime != null) {
                    Date date = dateFormat.parse(dateTime);
                    item.date = date;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            item.docId = attributes.getValue("id");
        } else if (localName.equals("image")) {
            // The image URL is taken from the key attribute of the image element.
            item.imageUrl = attributes.getValue("key");
        }
    }

    /**
     * @see BaseItemHandler#endElement(String, String, String)
     */
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);
        if (localName.equals("title")) {
            // The title is treated as HTML, so entities and tags are rendered as styled text
            // rather than shown literally.
            item.title = Html.fromHtml(getTrimmedCurrentValue());
        }

        // Clears the accumulated text after every closing tag so titles of successive elements do
        // not merge.
        clearCurrentValue();
    }

    /**
     * @see BaseItemHandler#getItem()
     */
    @Override
    public NewsData getItem() {
        return item;
    }

    /**
     * класс для хранения данных виджета ленты новостей
     */
    public static class NewsData extends BaseRequestResult {
        /**
         * дата новости
         */
        public Date date;

        /**
         * заголовок новости
         */
        public CharSequence title;

        /**
         * url основного изображения
         */
        public String imageUrl;

        /**
         * id документа
         */
        public String docId;
    }
}
