/*
 * Mutable record for one app's entry in the app config: ids, URLs, version data, flags, three
 * language-keyed maps (name, description, company name) and an options map. The Rus/Eng helpers
 * read and write those maps under the AppsInfoConst language keys, and DynamicDataManager compares
 * the version file number to decide whether a downloaded config replaces the one it holds.
 */
package com.quarevel.lib.appsinfo;

import java.util.HashMap;

public class AppInfo
{
    /**
     * Version of the config file this entry came from, compared as an integer by
     * DynamicDataManager; 0 when built with the no-argument constructor.
     */
    private int mVersionFile;
    private String mIdApp;
    private String mUrlApp;
    private String mUrlIcon;
    private int mAppVersionCode;
    private String mAppVersionName;
    /**
     * The four maps start empty so the Rus/Eng setters work on a new object; the map setters may
     * replace them with null, which the getters below tolerate.
     */
    private HashMap<String,String> mDescription = new HashMap<String, String>();
    private HashMap<String,String> mName = new HashMap<String, String>();
    private HashMap<String,String> mOptions = new HashMap<String, String>();
    private HashMap<String,String> mCompanyName = new HashMap<String, String>();
    private boolean mIsUseLinkWithWidget;
    private String mVersionDate;
    private String mAgreementUrl;
    private String mFeedbackUrl;

    public String getAgreementUrl() {
        return mAgreementUrl;
    }

    public void setAgreementUrl(String pAgreementUrl) {
        this.mAgreementUrl = pAgreementUrl;
    }

    public String getFeedbackUrl() {
        return mFeedbackUrl;
    }

    public void setFeedbackUrl(String pFeedbackUrl) {
        this.mFeedbackUrl = pFeedbackUrl;
    }

    /**
     * Leaves every scalar field at its default: 0, false or null.
     */
    public AppInfo(){}

    public AppInfo(int pVersionFile)
    {
        mVersionFile = pVersionFile;
    }

    public String getIdApp() {
        return mIdApp;
    }

    public void setIdApp(String pIdApp) {
        this.mIdApp = pIdApp;
    }

    public String getUrlApp() {
        return mUrlApp;
    }

    public void setUrlApp(String pUrlApp) {
        this.mUrlApp = pUrlApp;
    }

    public String getUrlIcone() {
        return mUrlIcon;
    }

    public void setUrlIcone(String pUrlIcone) {
        this.mUrlIcon = pUrlIcone;
    }

    public int getAppVersionCode() {
        return mAppVersionCode;
    }

    public void setAppVersionCode(int pAppVersionCode) {
        this.mAppVersionCode = pAppVersionCode;
    }

    public String getAppVersionName() {
        return mAppVersionName;
    }

    public void setAppVersionName(String pAppVersionName) {
        this.mAppVersionName = pAppVersionName;
    }

    /**
     * Returns the live map, so changes made by the caller alter this object.
     */
    public HashMap<String, String> getDescription() {
        return mDescription;
    }

    public void setDescription(HashMap<String, String> pDescription) {
        this.mDescription = pDescription;
    }

    public HashMap<String, String> getName() {
        return mName;
    }

    public void setName(HashMap<String, String> pName) {
        this.mName = pName;
    }

    public HashMap<String, String> getOptions() {
        return mOptions;
    }

    public void setOptions(HashMap<String, String> pOptions) {
        this.mOptions = pOptions;
    }

    /**
     * Returns null both when the map is null and when it has no Rus entry.
     */
    public String getAppNameRus()
    {
        return mName == null ? null : mName.get(AppsInfoConst.LANG_RUS);
    }

    public String getAppNameEng()
    {
        return mName == null ? null : mName.get(AppsInfoConst.LANG_ENG);
    }

    public String getAppDescRus()
    {
        return mDescription == null ? null : mDescription.get(AppsInfoConst.LANG_RUS);
    }

    public String getAppDescEng()
    {
        return mDescription == null ? null : mDescription.get(AppsInfoConst.LANG_ENG);
    }

    public String getBundleDataString()
    {
        return mOptions == null ? null :  mOptions.get(AppsInfoConst.BUNDLE_DATA_STRING);
    }

    /**
     * Requires mOptions to be non-null; after setOptions(null) this throws NullPointerException. A
     * repeated call overwrites the earlier value.
     */
    public void setBundleDataString(String pDataString)
    {
        mOptions.put(AppsInfoConst.BUNDLE_DATA_STRING,pDataString);
    }

    /**
     * Like the other per-language setters, this needs its map to be non-null and replaces any
     * value already stored under the same key.
     */
    public void setAppNameEng(String pValue)
    {
        mName.put(AppsInfoConst.LANG_ENG,pValue);
    }

    public void setAppNameRus(String pValue)
    {
        mName.put(AppsInfoConst.LANG_RUS,pValue);
    }

    public void setAppDescEng(String pValue)
    {
        mDescription.put(AppsInfoConst.LANG_ENG,pValue);
    }

    public void setAppDescRus(String pValue)
    {
        mDescription.put(AppsInfoConst.LANG_RUS,pValue);
    }

    public boolean isUseLinkWithWidget(){ return mIsUseLinkWithWidget; }

    public void setIsUseLinkWithWidget(boolean pIsUseLinkWithWidget)
    { mIsUseLinkWithWidget = pIsUseLinkWithWidget; }

    public String getVersionDate()
    {
        return mVersionDate;
    }

    public void setVersionDate(String pVersionDate)
    {
        mVersionDate = pVersionDate;
    }

    public HashMap<String, String> getCompanyName() {
        return mCompanyName;
    }

    public void setCompanyNameEng(String pValue)
    {
        mCompanyName.put(AppsInfoConst.LANG_ENG,pValue);
    }

    public void setCompanyNameRus(String pValue)
    {
        mCompanyName.put(AppsInfoConst.LANG_RUS,pValue);
    }

    /**
     * Replaces the map by reference; passing null makes the company-name getters return null and
     * the company-name setters throw.
     */
    public void setCompanyName(HashMap<String, String> pCompanyName) {
        this.mCompanyName = pCompanyName;
    }

    public String getCompanyNameRus()
    {
        return mCompanyName == null ? null : mCompanyName.get(AppsInfoConst.LANG_RUS);
    }

    public String getCompanyNameEng()
    {
        return mCompanyName == null ? null : mCompanyName.get(AppsInfoConst.LANG_ENG);
    }

    /**
     * Read by DynamicDataManager.getVersionFile to rank configs, e.g. a held 3 against a
     * downloaded 4 lets the download win.
     */
    public int getVersionFile() {
        return mVersionFile;
    }

    public void setVersionFile(int pVersionFile) {
        this.mVersionFile = pVersionFile;
    }
}
