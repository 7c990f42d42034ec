/*
 * Gson fills the document list. Because the field starts as an empty list, a response without
 * "document" yields no rates instead of null.
 */
package ru.velralin.browser.ui.mainpage2.homescreen.model.currency;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The "currency" object; each rate is one entry of the "document" array.
 */
public class Currency {

    @SerializedName("document")
    public List<Document> document = new ArrayList<>();

    public List<Document> getDocument() {
        return document;
    }
}
