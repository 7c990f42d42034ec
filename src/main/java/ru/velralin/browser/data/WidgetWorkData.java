/*
 * Holds a list of work items plus a found count. set stores that count as given, and it is not
 * derived from the size of the list.
 */
package ru.velralin.browser.data;

import java.util.List;

public class WidgetWorkData extends WidgetBaseListData<ItemWorkData> {
    private int    mFoundCount;

    public WidgetWorkData() {
        super(Type.WORK);
    }

    public void set(List<ItemWorkData> pItems, int pFound) {
        super.set(pItems);
        mFoundCount = pFound;
    }

    public int getFoundCount() {
        return mFoundCount;
    }
}
