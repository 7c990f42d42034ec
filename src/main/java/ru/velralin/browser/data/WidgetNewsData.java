/*
 * Holds a list of news items plus a found count. set stores that count as given, and it is not
 * derived from the size of the list.
 */
package ru.velralin.browser.data;

import java.util.List;

public class WidgetNewsData extends WidgetBaseListData<ItemNewsData> {
    private int    mFoundCount;

    public WidgetNewsData() {
        super(Type.NEWS);
    }

    public void set(List<ItemNewsData> pItems, int pFound) {
        super.set(pItems);
        mFoundCount = pFound;
    }

    public int getFoundCount(){
        return mFoundCount;
    }
}
