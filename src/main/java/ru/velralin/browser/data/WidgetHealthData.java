/*
 * Holds a list of health items together with a title string, and is tagged with the HEALTH result
 * type by its constructor.
 */
package ru.velralin.browser.data;

import java.util.List;

public class WidgetHealthData extends WidgetBaseListData<ItemHealthData> {

    public WidgetHealthData() {
        super(Type.HEALTH);
    }

    public void set(List<ItemHealthData> pItems, String pTitle) {
        super.set(pItems);
        mTitle = pTitle;
    }
}
