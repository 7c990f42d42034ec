/*
 * Result of type MY_HOME holding a postal code, address, service names, coordinates and optional
 * subway data, each with plain accessors.
 */
package ru.velralin.browser.data;

public class ItemMyHomeData extends BaseResult {

    private String mPostCode;
    private String mAddress;
    private String mServiceName;
    private String mEmergencyServiceName;
    /**
     * Coordinates are kept as unparsed strings, unlike the float ones in ItemWeatherData.
     */
    private String mLongitude;
    private String mLatitude;
    /**
     * Null until setSubwayInfo; SubwayData.isValid can check its contents.
     */
    private SubwayData mSubwayData;

    public ItemMyHomeData() {
        super(Type.MY_HOME);
    }

    public String getPostCode() {
        return mPostCode;
    }

    public void setPostCode(String pPostCode) {
        mPostCode = pPostCode;
    }

    public String getAddress() {
        return mAddress;
    }

    /**
     * Spelt setAdress, but it writes mAddress, which getAddress reads.
     */
    public void setAdress(String pAdress) {
        mAddress = pAdress;
    }

    public String getServiceName() {
        return mServiceName;
    }

    public void setServiceName(String pServiceName) {
        mServiceName = pServiceName;
    }

    public String getEmergencyServiceName() {
        return mEmergencyServiceName;
    }

    public void setEmergencyServiceName(String pEmergencyServiceName) {
        mEmergencyServiceName = pEmergencyServiceName;
    }

    public String getLongitude() {
        return mLongitude;
    }

    public void setLongitude(String pLongitude) {
        mLongitude = pLongitude;
    }

    public String getLatitude() {
        return mLatitude;
    }

    public void setLatitude(String pLatitude) {
        mLatitude = pLatitude;
    }

    /**
     * The setter is named setSubwayInfo, while its getter is getSubwayData.
     */
    public void setSubwayInfo(SubwayData pSubwayData){
        mSubwayData = pSubwayData;
    }

    public SubwayData getSubwayData(){
        return mSubwayData;
    }
}
