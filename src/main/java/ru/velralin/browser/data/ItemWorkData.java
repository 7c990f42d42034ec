/*
 * Result of type WORK with an employer, payment bounds kept as text, and a payment currency.
 */
package ru.velralin.browser.data;

import ru.velralin.browser.common.CurrencyType;

public class ItemWorkData extends BaseResult {

	private String mEmployer;
	/**
	 * The bounds are unparsed strings, and either one may stay null.
	 */
	private String mPaymentFrom;
	private String mPaymentTo;
	private CurrencyType mPaymentCurrency;

	public ItemWorkData() {
		super(Type.WORK);
		// Defaults to RUB, so getPaymentCurrency returns a value even if no currency was set; only
		// setPaymentCurrency(null) can clear it.
		this.mPaymentCurrency = CurrencyType.RUB;
	}

	public String getEmployer() {
		return mEmployer;
	}

	public void setEmployer(String pEmployer) {
		mEmployer = pEmployer;
	}

	public String getPaymentFrom() {
		return mPaymentFrom;
	}

	public void setPaymentFrom(String pPaymentFrom) {
		mPaymentFrom = pPaymentFrom;
	}

	public String getPaymentTo() {
		return mPaymentTo;
	}

	public void setPaymentTo(String pPaymentTo) {
		mPaymentTo = pPaymentTo;
	}

	public CurrencyType getPaymentCurrency() {
		return mPaymentCurrency;
	}

	public void setPaymentCurrency(CurrencyType pPaymentCurrency) {
		mPaymentCurrency = pPaymentCurrency;
	}

}
