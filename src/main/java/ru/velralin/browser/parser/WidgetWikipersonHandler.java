/*
 * Builds one WidgetWikipersonData from an encyclopedia-person XML response. The image element
 * supplies a key from its attribute. The text of the name, source, country, profession,
 * description, birthplace and birthdate elements is trimmed and stored when each element closes.
 * Collected text is cleared after every end tag, so each field receives only its own element's
 * content. reset creates the data object and must run before parsing.
 */
package ru.velralin.browser.parser;

import com.quarevel.lib.loader.parser.BaseItemHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import ru.velralin.browser.data.BaseResult;
import ru.velralin.browser.data.WidgetWikipersonData;

/**
 * Обработчик для "Энциклопедии"
 * 
 */
class WidgetWikipersonHandler extends BaseItemHandler {

    /** Данные виджета. */
    private WidgetWikipersonData mItem;

    /** Поле с именем персоны. */
    static final String XML_WIKIPERSON_NAME = "name";

    /**
     * Tag name; like the other text tags, its trimmed content is copied into the matching field in
     * endElement.
     */
    static final String XML_WIKIPERSON_DESCRIPTION = "description";

    static final String XML_WIKIPERSON_BIRTHPLACE = "birthplace";

    static final String XML_WIKIPERSON_BIRTHDATE = "birthdate";

    static final String XML_WIKIPERSON_PROFESSION = "profession";

    static final String XML_WIKIPERSON_COUNTRY = "country";

    static final String XML_WIKIPERSON_SOURCE = "source";

    /** Поле с URL на картинку. */
    static final String XML_WIKIPERSON_IMAGE = "image";

    /** Атрибут в теге картинки. */
    static final String XML_WIKIPERSON_KEY = "key";

    /**
     * Конструктор. Инициализирует обработчик XML.
     * 
     * @param pXMLReader {@link XMLReader}
     */
    WidgetWikipersonHandler(XMLReader pXMLReader) {
        super(pXMLReader);
    }

    /**
     * Сброс данных.
     */
    @Override
    public void reset() {
        // mItem exists only after this call, and startElement and endElement write into it without
        // a null check.
        mItem = new WidgetWikipersonData();
        clearCurrentValue();
    }

    /**
     * Обрабатывает тег XML.
     * 
     * @param uri
     * @param localName
     * @param qName
     * @param attributes
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        if (localName.equals(XML_WIKIPERSON_IMAGE)) {
            // SAX returns null for an absent key attribute, and that null is passed to the image
            // key as is.
            String key = attributes.getValue(XML_WIKIPERSON_KEY);
            mItem.setImageKey(key);
        }
    }

    /**
     * Проверяет имена тегов и в случае необходимости вызывает обработчики полей.
     * 
     * @param uri
     * @param localName
     * @param qName
     */
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);

        // Text is read at the end tag, once the element's content is complete; note that source
        // fills the URL field.
        if (localName.equals(XML_WIKIPERSON_NAME)) {
            mItem.setName(getTrimmedCurrentValue());
        }
        else if (localName.equals(XML_WIKIPERSON_SOURCE)) {
            mItem.setURL(getTrimmedCurrentValue());
        }
        else if (localName.equals(XML_WIKIPERSON_COUNTRY)) {
            mItem.setCountry(getTrimmedCurrentValue());
        }
        else if (localName.equals(XML_WIKIPERSON_PROFESSION)) {
            mItem.setProfession(getTrimmedCurrentValue());
        }
        else if (localName.equals(XML_WIKIPERSON_DESCRIPTION)) {
            mItem.setDescription(getTrimmedCurrentValue());
        }
        else if (localName.equals(XML_WIKIPERSON_BIRTHPLACE)) {
            mItem.setBirthplace(getTrimmedCurrentValue());
        }
        else if (localName.equals(XML_WIKIPERSON_BIRTHDATE)) {
            mItem.setBirthdate(getTrimmedCurrentValue());
        }

        // Runs after every end tag, matched or not, so text from an unlisted element cannot leak
        // into the next field.
        clearCurrentValue();
    }

    /**
     * Возвращает результат работы парсера.
     * 
     * @return Данные.
     */
    @Override
    public BaseResult getItem() {
        // Returns the instance made by the last reset, filled in place during parsing.
        return mItem;
    }
}
