package ru.velralin.browser.readability;

import java.util.Random;

public class ReadabilityDataItem {
    private String  mTitle;
    /**
     * Stays "none" until setHtml is called, so callers can tell unprocessed items apart.
     */
    private String  mHtml = "none";
    private boolean isCompleted;
    private String  url;
    public  String  mFileName = "none";

    private String hash;

    private static Random random = new Random();

    {
        // Each instance gets a random hash from one shared Random; values are not guaranteed to be
        // unique.
        hash = Integer.toString(random.nextInt());
    }

    public String getHash(){
        return hash;
    }


    /**
     * setTitle
     * @param title The title of site
     */
    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * setHtml
     * @param html the processed html
     */
    public void setHtml(String html) {
        mHtml = html;
    }

    /**
     * getTitle
     * @return the title of current item data
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * getHtml
     * @return the processed html
     */
    public String getHtml() {
        return mHtml;
    }

    /**
     * getCompleted
     * @return whether the item is completed
     */
    public boolean getCompleted() {
        return isCompleted;
    }

    /**
     * setCompleted
     * @param completed whether the item is completed
     */
    public void setCompleted(boolean completed) {
        isCompleted = completed;
    }

    public String getUrl() {
        return url;
    }

    /**
     * setUrl
     * @param url the uri of current item data
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return mFileName;
    }

    /**
     * setFileName - name of file for current item data
     * @param filename
     */
    public void setFileName(String filename) {
        mFileName = filename;
    }

} // CLASS  READABILITY DATA  ITEM
