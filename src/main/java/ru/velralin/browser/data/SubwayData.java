/*
 * Subway details: station and line names, plus a colour both as text and as an int.
 */
package ru.velralin.browser.data;

public class SubwayData {

    private String mStation, mLine, mColorString;
    /**
     * Defaults to 0 and is set independently of mColorString.
     */
    private int mColorValue;

    public String getStation() {
        return mStation;
    }

    public void setStation(String name) {
        mStation = name;
    }

    public String getLine() {
        return mLine;
    }

    public void setLine(String pLine) {
        mLine = pLine;
    }

    public String getColorString() {
        return mColorString;
    }

    public void setColorString(String color) {
        mColorString = color;
    }

    public int getColorValue() {
        return mColorValue;
    }

    public void setColorValue(int pColorValue) {
        mColorValue = pColorValue;
    }

    /**
     * True only when the station, line and colour string are all non-null; empty strings pass, and
     * mColorValue is not checked.
     */
    public boolean isValid(){
        boolean res = true;
        res &= mStation != null;
        res &= mLine != null;
        res &= mColorString != null;
        return res;
    }

}
