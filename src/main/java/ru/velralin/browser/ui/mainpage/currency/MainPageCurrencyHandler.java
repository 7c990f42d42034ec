/*
 * Builds one CurrencyData for the main-page rates widget from SAX events. endElement reads the
 * text of each element as it closes. A code element selects whether the price and change elements
 * after it fill the euro fields or the dollar fields, so each code has to close before its own
 * price and change. Codes other than EUR and USD change nothing. getItem returns the same object
 * that parsing fills.
 */
package ru.velralin.browser.ui.mainpage.currency;

import com.quarevel.lib.loader.BaseRequestResult;
import com.quarevel.lib.loader.parser.BaseItemHandler;

import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Обработчик для виджета курсов на главной странице
 */
public class MainPageCurrencyHandler extends BaseItemHandler<MainPageCurrencyHandler.CurrencyData> {

    /**
     * код текущей валюты
     */
    private String mCurrentCode;

    /**
     * данные, полученные из XML
     */
    private CurrencyData item = new CurrencyData();

    /**
     * @see BaseItemHandler#BaseItemHandler(XMLReader)
     */
    public MainPageCurrencyHandler(XMLReader pXMLReader) {
        super(pXMLReader);
    }

    /**
     * @see BaseItemHandler#startElement(String, String, String, Attributes)
     */
    @Override
    public void startElement(String uri, String localName, String qName,
        Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
    }

    /**
     * @see BaseItemHandler#endElement(String, String, String)
     */
    @Override
    public void endElement(String uri, String localName, String qName)
        throws SAXException {
        super.endElement(uri, localName, qName);
        if (localName.equals("code")) {
            // Kept across elements until the next code element, so a price or change applies to
            // the most recent code; matching with EUR or USD ignores case.
            mCurrentCode = getTrimmedCurrentValue();
        } else if (localName.equals("price")) {
            if ("EUR".equalsIgnoreCase(mCurrentCode)) {
                item.eurCourse = getTrimmedPrice(getTrimmedCurrentValue());
            } else if ("USD".equalsIgnoreCase(mCurrentCode)) {
                item.usdCourse = getTrimmedPrice(getTrimmedCurrentValue());
            }
        } else if (localName.equals("change")) {
            if ("EUR".equalsIgnoreCase(mCurrentCode)) {
                try {
                    // An unparseable change is only logged, so the field keeps its earlier value,
                    // 0 if none was read; "-0.35" gives -0.35f.
                    item.eurDiff = Float.parseFloat(getTrimmedCurrentValue());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else if ("USD".equalsIgnoreCase(mCurrentCode)) {
                try {
                    item.usdDiff = Float.parseFloat(getTrimmedCurrentValue());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        // Runs after every closing element, whether or not it was handled above.
        clearCurrentValue();
    }

    private String getTrimmedPrice(String untrimmedPrice) {
        // Formats to two decimals in the device locale: "74.567" becomes "74.57", shown as "74,57"
        // where the locale uses a decimal comma; text that Float.parseFloat rejects throws
        // NumberFormatException to the caller.
        float price = Float.parseFloat(untrimmedPrice);
        String trimmedPrice = String.format(Locale.getDefault(), "%.2f", price);
        return trimmedPrice;
    }

    /**
     * @see BaseItemHandler#getItem()
     */
    @Override
    public CurrencyData getItem() {
        return item;
    }

    /**
     * класс для хранения данных виджета получения данных о курсах валют
     */
    public static class CurrencyData extends BaseRequestResult {
        /**
         * курс евро
         */
        public String eurCourse;

        /**
         * курс доллара
         */
        public String usdCourse;

        /**
         * разница курса евро
         */
        public float eurDiff;

        /**
         * разница курса доллара
         */
        public float usdDiff;
    }
}
