package ru.velralin.browser.parser;

import com.quarevel.lib.loader.parser.BaseListHandler;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import ru.velralin.browser.data.WidgetWorkData;

/**
 * Обработчик списка работы.
 * 
 */
class WidgetWorkListHandler extends BaseListHandler {

    /** Атрибут. Количество найденных результатов. */
    private static final String XML_WORK_ATTR_FOUND = "found";

    /** Узел - статистика найденных результатов. */
    private static final String XML_WORK_STATISTICS = "statistics";

    /** Данные, полученные парсером. */
    private WidgetWorkData mData;

    /** Общее количество найденных результатов. */
    private int mTotalFound;

    /** Парсер элемента. */
    private WidgetWorkHandler mWorkXMLHandler;

    /**
     * Конструктор. Инициализирует обработчик XML.
     * 
     * @param pXMLReader XMLReader.
     * @param pMaxItems Число выбираемых элементов.
     */
    WidgetWorkListHandler(XMLReader pXMLReader, int pMaxItems) {
        super(pXMLReader, pMaxItems);
        mData = new WidgetWorkData();
        mWorkXMLHandler = new WidgetWorkHandler(pXMLReader);
        // Each result element is sent to the same handler instance. The base list handler collects
        // the items, up to pMaxItems.
        registerSubHandlerWithTag(WidgetWorkHandler.XML_NODE_NAME_RESULT, mWorkXMLHandler);
    }

    /**
     * Проверяет имена тегов и в случае необходимости вызывает обработчики полей.
     * 
     * @param uri
     * @param localName
     * @param qName
     * @param attributes
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        if (localName.equals(WidgetWorkHandler.XML_NODE_NAME_STATISTICS)) {
            // Запоминаем найденное количество результатов.
            final String countFoundString = attributes.getValue(XML_WORK_ATTR_FOUND);
            // An empty or missing found attribute resets the total to 0. A non-numeric value keeps
            // the previous total.
            if (countFoundString != null && countFoundString.length() != 0) {
                try {
                    mTotalFound = Integer.parseInt(countFoundString);
                }
                catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            else {
                mTotalFound = 0;
            }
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
        // The base class collects the text, and this handler keeps none between tags.
        clearCurrentValue();
    }

    /**
     * Возвращает данные виджета работы.
     * 
     * @return Данные, полученные парсером.
     */
    public WidgetWorkData getWidgetData() {
        // The raw cast is needed because getItems returns base-class items while set expects work
        // items. The total may be larger than the number of items returned.
        mData.set((List) getItems(), mTotalFound);
        return mData;
    }

}
