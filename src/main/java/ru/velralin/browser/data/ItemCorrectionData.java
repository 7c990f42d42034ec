/*
 * Holds one query-correction result as a BaseResult whose type is fixed at CORRECTION by the
 * constructor; the fields are filled only through the setters.
 */
package ru.velralin.browser.data;

/**
 * The query correction shown above the results: the offered fix, the request as typed, the request
 * searched instead, and how the correction was made.
 */
public class ItemCorrectionData extends BaseResult {

	/**
	 * Each string field stays null until its setter runs and keeps the value exactly as it was
	 * given.
	 */
	private String mOfferToFixRequest;
	private String mIncorrectRequest;
	private String mOriginalRequest;
	/**
	 * Defaults to false until setPreviousQueryReslultsIsEmpty is called.
	 */
	private boolean mPreviousQueryReslultsIsEmpty;
	/**
	 * Null until setCorrectionType is called.
	 */
	private CorrectionType mCorrectionType;

	/**
	 * The type is fixed here, and no setter changes it later.
	 */
	public ItemCorrectionData() {
		super(Type.CORRECTION);
	}

	public String getOfferToFixRequest() {
		return mOfferToFixRequest;
	}

	public void setOfferToFixRequest(String pOfferToFixRequest) {
		mOfferToFixRequest = pOfferToFixRequest;
	}

	public String getIncorrectRequest() {
		return mIncorrectRequest;
	}

	public void setIncorrectRequest(String pIncorrectRequest) {
		mIncorrectRequest = pIncorrectRequest;
	}

	public String getOriginalRequest() {
		return mOriginalRequest;
	}

	public void setOriginalRequest(String pOriginalRequest) {
		mOriginalRequest = pOriginalRequest;
	}

	public void setPreviousQueryReslultsIsEmpty(boolean pEmpty) {
		mPreviousQueryReslultsIsEmpty = pEmpty;
	}

	public CorrectionType getCorrectionType() {
		return mCorrectionType;
	}

	public void setCorrectionType(CorrectionType pCorrectionType) {
		mCorrectionType = pCorrectionType;
	}
}
