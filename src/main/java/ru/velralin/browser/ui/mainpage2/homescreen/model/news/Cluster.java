/*
 * Gson-bound model of one news item: each field takes the JSON key named in its annotation, and
 * the getters and setters only read and write those same public fields, so direct field access and
 * accessor calls always agree.
 */
package ru.velralin.browser.ui.mainpage2.homescreen.model.news;

import com.google.gson.annotations.SerializedName;

public class Cluster {

    /**
     * No field has an initializer, so any key absent from the JSON leaves its field null; the
     * boxed Double and Integer types let weight and unixtime stay null instead of defaulting to
     * zero.
     */
    @SerializedName("id")
    public String id;
    @SerializedName("weight")
    public Double weight;
    /**
     * The date is stored as received, as an unparsed string next to the numeric unixtime; nothing
     * here checks that the two agree.
     */
    @SerializedName("date")
    public String date;
    @SerializedName("unixtime")
    public Integer unixtime;
    /**
     * imageurl is a plain string kept apart from the nested image object; each is filled from its
     * own key, and either may be null.
     */
    @SerializedName("imageurl")
    public String imageurl;
    @SerializedName("image")
    public Image image;
    @SerializedName("video")
    public Video video;
    @SerializedName("title")
    public String title;
    @SerializedName("anons")
    public String anons;
    @SerializedName("category")
    public Category category;
    @SerializedName("articleurl")
    public String articleurl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Double getWeight() {
        return weight;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Integer getUnixtime() {
        return unixtime;
    }

    public void setUnixtime(Integer unixtime) {
        this.unixtime = unixtime;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public Video getVideo() {
        return video;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAnons() {
        return anons;
    }

    public void setAnons(String anons) {
        this.anons = anons;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public String getArticleurl() {
        return articleurl;
    }

    public void setArticleurl(String articleurl) {
        this.articleurl = articleurl;
    }

}
