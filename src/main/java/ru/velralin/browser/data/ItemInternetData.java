/*
 * Result of type INTERNET that adds nothing to BaseResult.
 */
package ru.velralin.browser.data;

public class ItemInternetData extends BaseResult {

    public ItemInternetData() {
        super(Type.INTERNET);
    }
}
