/*
 * Result of type HEALTH that adds a price kept as text.
 */
package ru.velralin.browser.data;

public class ItemHealthData extends BaseResult {

    private String mPrice;

    public ItemHealthData() {
        super(Type.HEALTH);
    }

    public String getPrice(){
        return mPrice;
    }

    public void setPrice(String pPrice){
        mPrice = pPrice;
    }

}
