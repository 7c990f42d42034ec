/*
 * Result of type NEWS carrying a cluster string, an image string and a date, all null until set.
 */
package ru.velralin.browser.data;

import java.util.Date;

public class ItemNewsData extends BaseResult {

    private String mCluster;
    private String mImage;
    /**
     * Keeps the Date reference given to setDate, so later changes to that object show here.
     */
    private Date mDate;

    public ItemNewsData() {
        super(Type.NEWS);
    }

    public String getCluster() {
        return mCluster;
    }

    public void setCluster(String pCluster) {
        mCluster = pCluster;
    }

    public String getImage() {
        return mImage;
    }

    public void setImage(String pImage) {
        mImage = pImage;
    }

    public Date getDate() {
        return mDate;
    }

    public void setDate(Date pDate) {
        mDate = pDate;
    }

}
