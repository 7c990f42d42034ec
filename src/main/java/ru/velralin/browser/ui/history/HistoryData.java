/*
 * Holds one entry of the history list: either a NORMAL_ITEM built from a provider row by
 * DataHistoryManager, or a DATE_HEADER or SITE_HEADER entry that prepareGroup inserts to split the
 * list by day and by domain. Fields are plain mutable values with getters and setters and no
 * validation; header entries leave title, table id and visit data at their defaults.
 */
package ru.velralin.browser.ui.history;

import android.graphics.Bitmap;

public class HistoryData {

    private String mTitle;

    private String mUrl;

    private String mDomainName;

    /**
     * The provider _ID of a NORMAL_ITEM entry, which deleteById accepts; header entries keep 0.
     */
    private long mTableId;

    private long mLastDateVisited;

    /**
     * getHistoryDataList sets this to 0 for every loaded row.
     */
    private int mUserIntered;

    private long mDateCreated;

    private int mVisits;

    /**
     * True for every loaded item and for site headers; date headers keep false.
     */
    private boolean mShowChildOfDomenItem;

    /**
     * Set by prepareGroup on each item that belongs to a run of same-domain items under a site
     * header.
     */
    private boolean mIsInGroupDomen;

    private TypeHistoryData mTypeHistoryData;

    /**
     * The start-of-day value of mLastDateVisited; a date header and the items under it share this
     * value.
     */
    private long mStartDayOfDateVisited;

    /**
     * Null when the row has no favicon blob or its URL matches the search pattern skipped during
     * loading.
     */
    private Bitmap mFavicon;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String pTitle) {
        mTitle = pTitle;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String pUrl) {
        mUrl = pUrl;
    }

    public long getTableId() {
        return mTableId;
    }

    public void setTableId(long pTableId) {
        this.mTableId = pTableId;
    }

    public long getLastDateVisited() {
        return mLastDateVisited;
    }

    public void setLastDateVisited(long pLastDateVisited) {
        this.mLastDateVisited = pLastDateVisited;
    }

    public long getDateCreated() {
        return mDateCreated;
    }

    public void setDateCreated(long pDateCreated) {
        this.mDateCreated = pDateCreated;
    }

    public int getUserIntered() {
        return mUserIntered;
    }

    public void setUserIntered(int pUserIntered) {
        this.mUserIntered = pUserIntered;
    }

    public int getVisits() {
        return mVisits;
    }

    public void setVisits(int pVisited) {
        this.mVisits = pVisited;
    }

    public long getStartDayOfDateVisited() {
        return mStartDayOfDateVisited;
    }

    public void setStartDayOfDateVisited(long pStartDayOfDateVisited) {
        this.mStartDayOfDateVisited = pStartDayOfDateVisited;
    }

    public TypeHistoryData getTypeHistoryData() {
        return mTypeHistoryData;
    }

    public void setTypeHistoryData(TypeHistoryData pTypeHistoryData) {
        this.mTypeHistoryData = pTypeHistoryData;
    }

    public boolean isShowChildOfDomenItem() {
        return mShowChildOfDomenItem;
    }

    public void setShowChildOfDomenItem(boolean pShowChildOfDomenItem) {
        this.mShowChildOfDomenItem = pShowChildOfDomenItem;
    }

    public String getDomainName() {
        return mDomainName;
    }

    public void setDomainName(String pDomainName) {
        this.mDomainName = pDomainName;
    }

    public Bitmap getFavicon() {
        return mFavicon;
    }

    public void setFavicon(Bitmap pFavicon) {
        this.mFavicon = pFavicon;
    }

    public boolean isInGroupDomen() {
        return mIsInGroupDomen;
    }

    public void setInGroupDomen(boolean pIsInGroupDomen) {
        this.mIsInGroupDomen = pIsInGroupDomen;
    }
}
