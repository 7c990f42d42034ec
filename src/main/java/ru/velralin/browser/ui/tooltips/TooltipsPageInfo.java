/*
 * Keeps one page's ids as final fields set once in the constructor. A page has no behaviour of its
 * own: the fragment built from it reads these fields. Only colorId holds a value rather than a
 * resource id.
 */
package ru.velralin.browser.ui.tooltips;

/**
 * Resource ids of one tooltip page; a zero message, bottom message or checkbox id leaves that view
 * out. colorId is the page background colour value itself.
 */
class TooltipsPageInfo {

    final int imageId;
    final int titleId;
    final int messageId;
    final int bottomMessageId;
    final int colorId;
    final int checkboxId;

    TooltipsPageInfo(int imageId, int titleId, int messageId, int bottomMessageId, int colorId, int checkboxId) {
        this.imageId = imageId;
        this.titleId = titleId;
        this.messageId = messageId;
        this.bottomMessageId = bottomMessageId;
        this.colorId = colorId;
        this.checkboxId = checkboxId;
    }
}
