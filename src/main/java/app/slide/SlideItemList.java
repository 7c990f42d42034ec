/*
 * Collects slidable items in a list; null items are logged and skipped instead of being added.
 */
package app.slide;

import java.util.ArrayList;
import java.util.List;

import app.log.Logger;

public class SlideItemList {

    public List<Slidable> items = new ArrayList<>(4);

    public void addItem(Slidable pItem){
        if(pItem == null){ Logger.logFormatted("Log", "addReturnItem pItem == null"); return;}
        items.add(pItem);
    }
}
