/*
 * Currency codes, each tied to a string resource id. Lookup by index or by case-insensitive name
 * falls back to RUB for anything unmatched.
 */
package ru.velralin.browser.common;

import ru.velralin.browser.R;

public enum CurrencyType {
    
    RUB(R.string.widget_work_currency_rub),
    
    USD(R.string.widget_work_currency_usd),
    
    EUR(R.string.widget_work_currency_eur),
    
    UAH(R.string.widget_work_currency_uah),
    
    UZS(R.string.widget_work_currency_uzs),
    
    BYR(R.string.widget_work_currency_byr),
    
    AZN(R.string.widget_work_currency_azn),
    
    KZT(R.string.widget_work_currency_kzt),
    ;
    
    /**
     * Computed once when the enum class loads; it equals the eight constants above.
     */
    public static final int COUNT = values().length;
    
    private final int mTextId;
    
    private CurrencyType(int pTextId) {
        mTextId = pTextId;
    }
    
    public int getTextId() {
        return mTextId;
    }
    
    public static CurrencyType getType(int index) {
        // Index 3 gives UAH, while -1 or 8 give RUB.
        return index > -1 && index < COUNT ? values()[index] : RUB;
    }
    
    /**
     * "usd" matches USD; null or an unknown code such as "GBP" returns RUB.
     */
    public static CurrencyType getType(String value) {
        if (value != null) {
            for (CurrencyType v : values()) {
                if (value.equalsIgnoreCase(v.name())) {
                    return v;
                }
            }
        }

        return RUB;
    }

}
