/*
 * One priced entry of the currency response model, with every JSON value kept as a String. Gson
 * fills the fields by their SerializedName keys, so change, price and lotsize must be parsed by
 * any caller that needs numbers.
 */
package ru.velralin.browser.ui.mainpage2.homescreen.model.currency;

import com.google.gson.annotations.SerializedName;

public class Document {

    /**
     * Kept as text exactly as received; no sign or number format is checked here.
     */
    @SerializedName("change")
    public String change;

    @SerializedName("code")
    public String code;

    /**
     * A raw string; no date parsing is done, so its format is whatever the response contains.
     */
    @SerializedName("date")
    public String date;

    @SerializedName("lotsize")
    public String lotsize;

    @SerializedName("name")
    public String name;

    @SerializedName("price")
    public String price;

    public String getChange() {
        return change;
    }

    public String getCode() {
        return code;
    }

    public String getDate() {
        return date;
    }

    public String getLotsize() {
        return lotsize;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public void setChange(String change) {
        this.change = change;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setLotsize(String lotsize) {
        this.lotsize = lotsize;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
