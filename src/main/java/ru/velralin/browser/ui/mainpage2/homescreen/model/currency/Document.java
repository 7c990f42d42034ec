package ru.velralin.browser.ui.mainpage2.homescreen.model.currency;

import d.b.c.b0.b_2;

/**
 * One currency entry. Every value, price and change included, is kept exactly as the string
 * received, so callers have to parse numbers themselves and handle null when a key is missing.
 */
public class Document {

    @b_2("change")
    public String change;

    @b_2("code")
    public String code;

    @b_2("date")
    public String date;

    @b_2("lotsize")
    public String lotsize;

    @b_2("name")
    public String name;

    @b_2("price")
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
