/*
 * Holds one wizard page's title string id, its image and background drawable ids, and the ItemType
 * that picks which extras the pager adapter adds.
 */
package app.wizard;

public class WizardItem {
    public final int titleId;
    public final int imageId;
    public final int backgroundId;

    public ItemType type;

    public WizardItem(int titleId, int imageId, int backgroundId, ItemType type) {
        this.titleId = titleId;
        this.imageId = imageId;
        this.backgroundId = backgroundId;
        this.type = type;
    }

    public enum ItemType {
        COMMON, CHECKBOX, PERMISSION, CHANGER
    }
}
