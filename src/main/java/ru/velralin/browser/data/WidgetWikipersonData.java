/*
 * Carries facts about a person for a result of type WIKIPERSON, with each fact held as a string.
 * The name is kept in the inherited title field. The post and the description share the single
 * inherited snippet field, so setPost and setDescription overwrite each other. Whichever was
 * written last is what both getPost and getDescription return. The remaining fields are
 * independent plain properties.
 */
package ru.velralin.browser.data;

public class WidgetWikipersonData extends BaseResult {
    private String mProfession;
    private String mBirthplace;
    private String mBirthdate;
    private String mCountry;
    private String mImageKey;

    public WidgetWikipersonData() {
        super(Type.WIKIPERSON);
    }

    public String getName() {
        return mTitle;
    }

    public void setName(String pName) {
        mTitle = pName;
    }

    /**
     * Reads mSnippet, the same field getDescription reads. For example, after setPost("a") then
     * setDescription("b"), both getters return "b".
     */
    public String getPost() {
        return mSnippet;
    }

    public void setPost(String pPost) {
        mSnippet = pPost;
    }

    public String getCountry() {
        return mCountry;
    }

    public void setCountry(String pCountry) {
        mCountry = pCountry;
    }


    public String getProfession() {
        return mProfession;
    }

    public void setProfession(String pProfession) {
        mProfession = pProfession;
    }

    public String getDescription() {
        return mSnippet;
    }

    public void setDescription(String pDescription) {
        mSnippet = pDescription;
    }

    public String getBirthplace() {
        return mBirthplace;
    }

    public void setBirthplace(String pBirthplace) {
        mBirthplace = pBirthplace;
    }

    public String getBirthdate() {
        return mBirthdate;
    }

    public void setBirthdate(String pBirthdate) {
        mBirthdate = pBirthdate;
    }

    public String getImageKey() {
        return mImageKey;
    }

    public void setImageKey(String pImageKey) {
        mImageKey = pImageKey;
    }

}
