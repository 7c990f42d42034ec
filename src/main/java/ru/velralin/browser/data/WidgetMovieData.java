/*
 * Carries the details of a movie for a result of type MOVIE, with each detail held as a display
 * string plus a list of image strings. The movie name has no field of its own. It lives in the
 * title field inherited from BaseResult, so getName and setName read and write the same value that
 * anything using that inherited title sees. The other members are plain getters and setters. The
 * image list can either be replaced whole or grown one entry at a time.
 */
package ru.velralin.browser.data;

import java.util.ArrayList;
import java.util.List;

public class WidgetMovieData extends BaseResult {
    private String  mYear;
    private String  mGenres;
    private String  mCountries;
    private String  mDirectors;
    private String  mProducers;
    private String  mCompanies;
    private String  mActors;
    /**
     * Starts as an empty list, so addImage works without a prior setImages call. After setImages,
     * later addImage calls append to the list the caller passed in.
     */
    private List<String> mImages = new ArrayList<String>();
    private String mAge;

    public WidgetMovieData() {
        super(Type.MOVIE);
    }

    /**
     * Returns the inherited mTitle, so a title set through the base class comes back here as the
     * name.
     */
    public String getName() {
        return mTitle;
    }

    public void setName(String pName) {
        mTitle = pName;
    }

    public String getYear() {
        return  mYear;
    }

    public  void setYear(String pYear) {
        mYear = pYear;
    }

    public String getGenres() {
        return  mGenres;
    }

    public void setGenres(String pGenres) {
        mGenres = pGenres;
    }

    public String getCountries() {
        return mCountries;
    }

    public void setCountries(String pCountries) {
        mCountries = pCountries;
    }

    public String getDirectors() {
        return mDirectors;
    }

    public void setDirectors(String pDirectors) {
        mDirectors = pDirectors;
    }

    public String getProducers() {
        return mProducers;
    }

    public void setProducers(String pProducers) {
        mProducers = pProducers;
    }

    public String getCompanies() {
        return mCompanies;
    }

    public void setCompanies(String pCompanies) {
        mCompanies = pCompanies;
    }

    public String getActors() {
        return mActors;
    }

    public void setActors(String pActors) {
        mActors = pActors;
    }

    public List<String> getImages() {
        return mImages;
    }

    public void setImages(List<String> pImages) {
        this.mImages = pImages;
    }

    public void addImage(String pImage) {
        mImages.add(pImage);
    }

    public String getAge() {
        return this.mAge;
    }

    public void setAge(String pAge) {
        this.mAge = pAge;
    }


}
