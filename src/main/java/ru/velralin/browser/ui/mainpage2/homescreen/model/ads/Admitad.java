package ru.velralin.browser.ui.mainpage2.homescreen.model.ads;

import com.google.gson.annotations.SerializedName;

/**
 * A banner entry mapped from JSON. The SerializedName annotations give the JSON key for each field, so
 * renaming a field does not change the wire format.
 */
public class Admitad {

    @SerializedName("bannerID")
    public String bannerID;

    @SerializedName("image")
    public Image image;

    @SerializedName("link")
    public String link;

    /**
     * Position is an int, so it reads as 0 when the key is missing.
     */
    @SerializedName("position")
    public int position;

    public String getBannerID() {
        return bannerID;
    }

    public Image getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    public int getPosition() {
        return position;
    }

    public void setBannerID(String bannerID) {
        this.bannerID = bannerID;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
