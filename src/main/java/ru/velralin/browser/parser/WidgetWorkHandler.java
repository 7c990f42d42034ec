package ru.velralin.browser.parser;

import com.quarevel.lib.loader.BaseRequestResult;
import com.quarevel.lib.loader.parser.BaseItemHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import ru.velralin.browser.common.CurrencyType;
import ru.velralin.browser.data.ItemWorkData;

/**
 * Обработчик работы
 * 
 */
class WidgetWorkHandler extends BaseItemHandler {

    /** Результат разбора. */
    private ItemWorkData mResult;

    static final String XML_NODE_NAME_STATISTICS = "statistics";

    /** Значение: возможен переезд. */
    static final String XML_ATTR_NAME_VALUE_AF = "af";

    /** Значение: контактная информация скрыта работодателем. */
    static final String XML_ATTR_NAME_VALUE_AT = "at";

    /** Значение: название компании. */
    static final String XML_ATTR_NAME_VALUE_C = "c";

    /** Значение: код категории. */
    static final String XML_ATTR_NAME_VALUE_CAT1 = "cat1";

    static final String XML_ATTR_NAME_VALUE_CAT2 = "cat2";

    static final String XML_ATTR_NAME_VALUE_CN = "cn";

    static final String XML_ATTR_NAME_VALUE_D = "d";

    /** Значение: полная занятость. */
    static final String XML_ATTR_NAME_VALUE_ED = "ed";

    /** Значение: частичная занятость. */
    static final String XML_ATTR_NAME_VALUE_EE = "ee";

    /**
     * Значение: полная занятость с возможностью частичной.
     */
    static final String XML_ATTR_NAME_VALUE_EI = "ei";

    /** Значение: с возможностью удаленной работы. */
    static final String XML_ATTR_NAME_VALUE_EN = "en";

    /** Значение: проектная работа. */
    static final String XML_ATTR_NAME_VALUE_EP = "ep";

    /**
     * Значение: полная занятость с возможностью удаленной работы.
     */
    static final String XML_ATTR_NAME_VALUE_ES = "es";

    /** Значение: возможны командировки. */
    static final String XML_ATTR_NAME_VALUE_EX = "ex";

    /** Значение: небольшой дополнительный доход. */
    static final String XML_ATTR_NAME_VALUE_FD = "fd";

    /** Значение: направление совершения. */
    static final String XML_ATTR_NAME_VALUE_G = "g";

    static final String XML_ATTR_NAME_VALUE_LAT = "lat";

    static final String XML_ATTR_NAME_VALUE_LNG = "lng";

    /** Значение: предмет совершения. */
    static final String XML_ATTR_NAME_VALUE_P = "p";

    /** Значение: валюта зарплаты. */
    static final String XML_ATTR_NAME_VALUE_PC = "pc";

    static final String XML_ATTR_NAME_VALUE_PF = "pf";

    static final String XML_ATTR_NAME_VALUE_PL = "pl";

    static final String XML_ATTR_NAME_VALUE_PT = "pt";

    /** Значение: место совершения. */
    static final String XML_ATTR_NAME_VALUE_S = "s";

    /** Значение: способ совершения. */
    static final String XML_ATTR_NAME_VALUE_SS = "ss";

    /** Узел - ссылка на виджет. */
    static final String XML_NODE_NAME_URL_SHOW = "url-show";

    /** Узел - заголовок виджета. */
    static final String XML_NODE_NAME_TITLE_SHOW = "title-show";

    /** Узел - заголовок объекта совершения. */
    static final String XML_NODE_NAME_TITLE = "title";

    /** Узел - ссылка на подробную информацию. */
    static final String XML_NODE_NAME_URL = "url";

    /** Узел - сниппет (краткая информация). */
    static final String XML_NODE_NAME_SNIPPET = "snippet";

    /** Узел - время публикации объекта совершения. */
    static final String XML_NODE_NAME_TIME = "time";

    static final String XML_NODE_NAME_USER_DATA = "user_data";

    /** Узел - объект совершения. */
    static final String XML_NODE_NAME_ATTR = "attr";

    static final String XML_NODE_NAME_RESULT = "result";

    static final String XML_NODE_NAME_EMPLOYER = "employer";

    /**
     * Конструктор. Инициализирует обработчик XML.
     * 
     * @param pXMLReader
     */
    WidgetWorkHandler(XMLReader pXMLReader) {
        super(pXMLReader);
    }

    /**
     * Инициализирует переменные.
     */
    @Override
    public void init() {
        // Builds the result here, not in reset, so mResult is null until the base class calls
        // init.
        mResult = new ItemWorkData();
        clearCurrentValue();
    }

    /**
     * Вызывается по завершении работы вложенного парсера. Ничего не делает.
     * 
     * @param pParserTag Имя парсера, который завершил работу.
     * @param pResult Результат работы парсера.
     */
    @Override
    protected void onSubHandlerFinished(final String pParserTag, final Object pResult) {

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

        if (localName.equals(XML_NODE_NAME_ATTR)) {
            final String lNameAtr = attributes.getValue("name");
            final String lValueAtr = attributes.getValue("value");
            // A missing name attribute makes setAttr throw NullPointerException, since it calls
            // equals on the name.
            setAttr(lNameAtr, lValueAtr);

        }

    }

    /**
     * Salary bounds are stored as raw strings. The currency code is trimmed before it is mapped to
     * a CurrencyType. A pc attr without a value would throw on trim.
     */
    private void setAttr(final String pNameAtr, final String pValueAtr) {
        if (pNameAtr.equals(XML_ATTR_NAME_VALUE_PF)) {
            // зарплата
            mResult.setPaymentFrom(pValueAtr);
        }
        else if (pNameAtr.equals(XML_ATTR_NAME_VALUE_PT)) {
            mResult.setPaymentTo(pValueAtr);
        }
        else {
            if (pNameAtr.equals(XML_ATTR_NAME_VALUE_PC)) {
                // валюта
                mResult.setPaymentCurrency(CurrencyType.getType(pValueAtr.trim()));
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

        // This is a separate if, not part of the chain below. Because url never equals the names
        // checked below, the two branches cannot both fire.
        if (localName.equals(XML_NODE_NAME_URL)) {
            mResult.setURL(getTrimmedCurrentValue());
        }

        if (localName.equals(XML_NODE_NAME_TITLE)) {
            mResult.setTitle(getTrimmedCurrentValue());
        }
        else if (localName.equals(XML_NODE_NAME_SNIPPET)) {
            mResult.setSnippet(getTrimmedCurrentValue());
        }
        else if (localName.equals(XML_NODE_NAME_EMPLOYER)) {
            mResult.setEmployer(getTrimmedCurrentValue());
        }
        // Clearing the text after every end tag, including nested ones, means each field sees only
        // its own text.
        clearCurrentValue();
    }

    /**
     * Возвращает результат работы парсера.
     * 
     * @return Данные, полученные от парсера.
     */
    @Override
    public BaseRequestResult getItem() {
        return mResult;
    }

}
