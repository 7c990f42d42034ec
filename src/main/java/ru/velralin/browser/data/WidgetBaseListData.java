package ru.velralin.browser.data;

import java.util.ArrayList;
import java.util.List;

/**
 * @param <T> class representing one item
 */
public class WidgetBaseListData<T>  extends BaseResult {
    /**
     * Always non-null; created in the constructor and refilled in place by set.
     */
    protected List<T> mItemsList;

    public WidgetBaseListData(Type pType) {
        super(pType);
        mItemsList = new ArrayList<T>();
    }

    /**
     * Replace list items with another list of same type
     * @param pItems list of type T
     */
    public void set(List<T> pItems){
        // Copies the items into this list, so later changes to the caller's list do not show here;
        // a null argument throws after clearing.
        mItemsList.clear();
        for (T thisItem : pItems) mItemsList.add(thisItem);
    }

    /**
     *
     * @param pPosition index of item in the list
     * @return Item at specified position if available or null
     */
    public T get(int pPosition){
        // Only the upper bound is checked; a negative position still throws.
        return pPosition >= getCount() ? null : mItemsList.get(pPosition);
    }

    /**
     * @return items count
     */
    public int getCount(){
        return mItemsList.size();
    }

}
