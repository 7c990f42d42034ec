/*
 * Finance result of type FINANCE holding a currency's code, name, value, change, lot size and
 * date, plus a sort rank derived from the code.
 */
package ru.velralin.browser.data;

import java.util.Date;

public class ItemFinanceData extends BaseResult {

    private float mValue;
    private float mDifference;
    private String mCode,mCurrencyName;
    private int mSort, mLotSize;
    private Date mDate;

    public ItemFinanceData() {
        super(Type.FINANCE);
    }

    public int getLotSize() {
        return mLotSize;
    }

    public void setLotSize(int pLotSize) {
        mLotSize = pLotSize;
    }

    public String getCourseCurrencyCode() {
        return mCode;
    }

    /**
     * Ranks case-insensitively as usd 3, eur 2, cny 1, so "EUR" gives 2. Other codes leave the
     * rank unchanged (0 on a new object), and a null code throws NullPointerException.
     */
    public void setCode(String pCode) {
        mCode = pCode;
        if (mCode.equalsIgnoreCase("usd")){mSort = 3;}
        if (mCode.equalsIgnoreCase("eur")){mSort = 2;}
        if (mCode.equalsIgnoreCase("cny")){mSort = 1;}
    }

    public String getCourseCurrencyName() {
        return mCurrencyName;
    }

    public void setName(String pCurrencyName) {
        mCurrencyName = pCurrencyName;
    }

    public float getCourseValue() {
        return mValue;
    }

    public void setCourseValue(float pValue) {
        mValue = pValue;
    }

    public float getCourseDifference() {
        return mDifference;
    }

    public void setCourseDifference(float pDifference) {
        mDifference = pDifference;
    }

    /**
     * Read only; the rank changes only through setCode.
     */
    public int getSort() {return mSort;}

    public Date getDate() {
        return mDate;
    }

    public void setDate(Date pDate) {
        mDate = pDate;
    }



}
