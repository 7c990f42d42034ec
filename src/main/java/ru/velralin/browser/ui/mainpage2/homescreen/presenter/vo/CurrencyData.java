/*
 * Mutable value object holding a currency's code, value and change, all set by the constructor and
 * replaceable one at a time.
 */
package ru.velralin.browser.ui.mainpage2.homescreen.presenter.vo;

public class CurrencyData {
    /**
     * All three are kept as text, so any parsing or number formatting happens outside this class.
     */
    public String code;
    public String value;
    public String change;

    public CurrencyData(String code, String value, String change) {
        this.code = code;
        this.value = value;
        this.change = change;
    }

    public String getChange() {
        return change;
    }

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }

    public void setChange(String change) {
        this.change = change;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
