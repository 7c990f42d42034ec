/*
 * Maps an XML reply rooted at kmdata into two Currency entries chosen by position. The currency
 * element of the first response block fills the USD slot, and the one in the second block fills
 * the EUR slot. Because the root is non-strict, Simple XML skips any elements not mapped here.
 */
package ru.velralin.browser.ui.mainpage.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name = "kmdata", strict = false)
public class CurrencyData {

    private Currency mUsd;

    private Currency mEur;

    @Element(name = "currency")
    public Currency getUsd() {
        return mUsd;
    }

    /**
     * Simple XML path positions start at one, so swapping 1 here and 2 below would swap the values
     * the getters return.
     */
    @Element(name = "currency")
    @Path("document/response[1]")
    public void setUsd(Currency usd) {
        mUsd = usd;
    }

    @Element(name = "currency")
    public Currency getEur() {
        return mEur;
    }

    @Element(name = "currency")
    @Path("document/response[2]")
    public void setEur(Currency eur) {
        mEur = eur;
    }

    @Root(strict = false)
    public static class Currency {

        private float mChange;

        @Element
        public float getChange() {
            return mChange;
        }

        @Element
        public void setChange(float change) {
            mChange = change;
        }

        /**
         * Price stays a String and reaches callers exactly as sent, while change is parsed as a
         * float.
         */
        private String mPrice;

        @Element
        public void setPrice(String price) {
            mPrice = price;
        }

        @Element
        public String getPrice() {
            return mPrice;
        }
    }
}
