/*
 * Top-level category response; Gson maps the JSON key index into the nested Index object.
 */
package ru.velralin.browser.ui.mainpage2.homescreen.model.category;

import com.google.gson.annotations.SerializedName;

public class CategoryDTO {

    @SerializedName("index")
    public Index index;

    public Index getIndex() {
        return index;
    }

    public void setIndex(Index index) {
        this.index = index;
    }
}
