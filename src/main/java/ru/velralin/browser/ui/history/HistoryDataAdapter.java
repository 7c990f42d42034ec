/*
 * Turns a flat list of history entries (date headers, site headers and plain visited pages) into
 * list rows, using one of three layouts per row. The list is loaded once in init with up to LIMIT
 * entries, and is loaded again after each confirmed delete. mIndexPreparedItemForDelete marks the
 * single row that shows Cancel/Delete buttons. Collapsing a site header moves its plain items out
 * of mDataList into mRepositoryHiddenGroups, and expanding puts them back after the header. Each
 * row's separator lines depend on the marked index and on the type of the next row, so getView
 * looks at position pPosition + 1 as well as its own entry.
 */
package ru.velralin.browser.ui.history;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

import ru.velralin.browser.R;
import ru.velralin.browser.storage.ImageStorage;
import ru.velralin.browser.ui.OnDataUpdatedListener;
import ru.velralin.browser.util.DateUtil;
import app.util2.RelativeDay;
import ru.velralin.browser.util.Utils;

public class HistoryDataAdapter extends ArrayAdapter<HistoryData> {

    /**
     * Most entries requested from DataHistoryManager, both in init and in the reload after a
     * delete.
     */
    public static final int LIMIT = 100;
    private static final boolean IS_DEBUG = false;

    /**
     * Row type codes returned by getItemViewType; getView also pairs each code with the root view
     * id of its layout.
     */
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_GROUP_TIME = 1;
    private static final int TYPE_GROUP_SITE = 2;
    /**
     * Marker meaning no row is prepared for delete; the delete click listener does nothing while
     * this is set.
     */
    public final static int INDEX_PREPARED_DEFAULT_VALUE = -1;

    /**
     * Called after every notifyDataSetChanged, including the ones the adapter triggers itself from
     * its click listeners.
     */
    private OnDataUpdatedListener mOnDataUpdatedListener;
    private LayoutInflater mLayoutInflater;
    private ArrayList<HistoryData> mDataList;
    private View.OnClickListener mOnDeleteClickListener;
    private View.OnClickListener mOnCancelClickListener;
    private View.OnClickListener mOnExpandCollapseClickListener;
    /**
     * Position in the current mDataList, not an entry id, so it points at whatever row sits at
     * that index now.
     */
    private int mIndexPreparedItemForDelete = INDEX_PREPARED_DEFAULT_VALUE;
    /**
     * Items of collapsed site groups, keyed by the identity hash of the group's header entry. Two
     * headers with the same identity hash would share one slot.
     */
    private SparseArray<ArrayList<HistoryData>> mRepositoryHiddenGroups;


    /**
     * pResource goes only to ArrayAdapter; rows are inflated from this class's own layouts, and
     * items come from mDataList, not ArrayAdapter's storage.
     */
    public HistoryDataAdapter(Context pContext, int pResource,
            OnDataUpdatedListener pOnDataUpdatedListener) {
        super(pContext, pResource);
        mOnDataUpdatedListener = pOnDataUpdatedListener;
        init(pContext);
    }

    /**
     * Gets the inflater, loads the list unless one is already set, builds the three click
     * listeners, and creates the empty store for collapsed groups.
     */
    private void init(Context pContext) {
        mLayoutInflater = (LayoutInflater) pContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (mDataList == null)
            mDataList = DataHistoryManager.getInstance().getHistoryDataList(null, LIMIT, true);


        // Shared by the Delete button of every inflated row; which entry goes is decided by the
        // marked index, not by which view was clicked.
        mOnDeleteClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mIndexPreparedItemForDelete != INDEX_PREPARED_DEFAULT_VALUE) {
                    // Deletes by the entry's table id, then reloads the whole list rather than
                    // removing one element from mDataList.
                    DataHistoryManager.getInstance().deleteById(
                            mDataList.get(mIndexPreparedItemForDelete).getTableId());
                    // refresh adapter
                    mDataList = DataHistoryManager.getInstance().getHistoryDataList(null, LIMIT,
                            true);
                    // Parked items are keyed by the identity of header objects from the old list;
                    // after the reload those headers are gone, so the entries could never be
                    // matched again.
                    if (mRepositoryHiddenGroups != null)
                        mRepositoryHiddenGroups.clear();

                    // Cleared before the redraw so that no row of the newly loaded list shows the
                    // buttons.
                    mIndexPreparedItemForDelete = INDEX_PREPARED_DEFAULT_VALUE;
                    notifyDataSetChanged();
                }
            }
        };

        mOnCancelClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mIndexPreparedItemForDelete = INDEX_PREPARED_DEFAULT_VALUE;
                notifyDataSetChanged();
            }
        };

        // Toggles the site group whose header position getView stored as the tag of the clickable
        // area, then redraws.
        mOnExpandCollapseClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final int lInt = (Integer) v.getTag();
                updateExpandState(lInt);
                notifyDataSetChanged();
            }
        };
        // Starts with room for five collapsed groups; the SparseArray grows as needed.
        mRepositoryHiddenGroups = new SparseArray<ArrayList<HistoryData>>(5);
    }


    /**
     * Reuses the recycled view when its layout fits this row type, otherwise inflates a new one.
     * It then fills the holder from the entry, and finally sets separator and button visibility
     * using the marked index and the type of the next row.
     */
    @Override
    public View getView(int pPosition, View pConvertView, ViewGroup pParent) {
        IHolderHistory lHolder;
        View lView = pConvertView;
        final int lItemViewType = getItemViewType(pPosition);

        // With the inherited view type count of one, a recycled view may come from any of the
        // three layouts, so its root id is checked against the layout this position needs before
        // it is reused.
        if ((lView == null)
                || ((lItemViewType == TYPE_NORMAL) && (lView.getId() != R.id.history_item_root_layout))
                || ((lItemViewType == TYPE_GROUP_SITE) && (lView.getId() != R.id.history_item_group_site_root_layout))
                || ((lItemViewType == TYPE_GROUP_TIME) && (lView.getId() != R.id.history_item_group_time_root_layout)))
        {
            if (lItemViewType == TYPE_NORMAL) {
                lView = mLayoutInflater.inflate(R.layout.item_history, pParent, false);
                // setViewHolderToView also stores the holder as the view's tag, which the reuse
                // branch reads back.
                lHolder = (ViewHistoryHolder) setViewHolderToView(lView, lItemViewType);

                // Listeners are attached only when a view is inflated; recycled views keep them
                // because the same shared listener objects serve every row.
                if (mOnCancelClickListener != null)
                    ((ViewHistoryHolder) lHolder).buttonCancel
                            .setOnClickListener(mOnCancelClickListener);
                if (mOnDeleteClickListener != null)
                    ((ViewHistoryHolder) lHolder).buttonDelete
                            .setOnClickListener(mOnDeleteClickListener);
            } else if (lItemViewType == TYPE_GROUP_SITE) {
                lView = mLayoutInflater.inflate(R.layout.item_history_group_site, pParent, false);
                lHolder = (ViewHistoryHolderGroupSite) setViewHolderToView(lView, lItemViewType);

                // The site header holder extends ViewHistoryHolder, so the cast to the parent type
                // reaches its own Cancel/Delete buttons.
                if (mOnCancelClickListener != null)
                    ((ViewHistoryHolder) lHolder).buttonCancel
                            .setOnClickListener(mOnCancelClickListener);
                if (mOnDeleteClickListener != null)
                    ((ViewHistoryHolder) lHolder).buttonDelete
                            .setOnClickListener(mOnDeleteClickListener);
                if (mOnExpandCollapseClickListener != null)
                    ((ViewHistoryHolderGroupSite) lHolder).layoutForClickExpandCollapse
                            .setOnClickListener(mOnExpandCollapseClickListener);
            } else if (lItemViewType == TYPE_GROUP_TIME) {
                lView = mLayoutInflater.inflate(R.layout.item_history_group_time, pParent, false);
                // Date headers have no buttons or click handling, only a title.
                lHolder = (ViewHistoryHolderGroupTime) setViewHolderToView(lView, lItemViewType);
            } else
                throw new IllegalArgumentException("Unknown type");

        } else {
            lHolder = (IHolderHistory) lView.getTag();
        }

        // The entry's own type, not lItemViewType, picks the binding branch; both come from the
        // same getTypeHistoryData value, so they agree.
        final HistoryData lEntry = mDataList.get(pPosition);

        if (lEntry.getTypeHistoryData() == TypeHistoryData.NORMAL_ITEM) {
            final String lTitle = lEntry.getTitle();
            final String lUrl = lEntry.getUrl();
            ((ViewHistoryHolder) lHolder).title.setText(Utils.decodePunycode(lTitle));
            ((ViewHistoryHolder) lHolder).url.setText(Utils.decodePunycode(lUrl));

            // Items inside a site group hide their icon, since the group header above them shows
            // one.
            if (lEntry.isInGroupDomen()) {
                ((ViewHistoryHolder) lHolder).iconImage.setVisibility(View.GONE);
            } else {
                ((ViewHistoryHolder) lHolder).iconImage.setVisibility(View.VISIBLE);
                ((ViewHistoryHolder) lHolder).iconImage.setImageBitmap(getBitmap(lEntry));
            }
        } else if (lEntry.getTypeHistoryData() == TypeHistoryData.DATE_HEADER) {
            // getStartDayOfDateVisited is treated as milliseconds for java.util.Date.
            final Date lDate = new Date(lEntry.getStartDayOfDateVisited());
            final RelativeDay lRelative = DateUtil.getRelativeDay(lDate);

            // The three most recent days get a relative label before the day-and-month text; any
            // older day gets its weekday name instead.
            if ((lRelative == RelativeDay.TODAY) || (lRelative == RelativeDay.YESTERDAY)
                    || (lRelative == RelativeDay.DAY_BEFORE_YESTERDAY))
                ((ViewHistoryHolderGroupTime) lHolder).title.setText(lRelative.toString() + ", "
                        + DateUtil.getFormat_dd_MMMM(lDate));
            else
                ((ViewHistoryHolderGroupTime) lHolder).title
                        .setText(DateUtil.getStringValueDayOfWeek(DateUtil.getDayOfWeek(lDate))
                                + ", " + DateUtil.getFormat_dd_MMMM(lDate));
        } else {
            // A site header shows its url in both the title and the url fields.
            final String lUrl = lEntry.getUrl();
            ((ViewHistoryHolderGroupSite) lHolder).title.setText(Utils.decodePunycode(lUrl));
            ((ViewHistoryHolderGroupSite) lHolder).url.setText(Utils.decodePunycode(lUrl));
            ((ViewHistoryHolderGroupSite) lHolder).iconImage.setImageBitmap(getBitmap(lEntry));

            ((ViewHistoryHolderGroupSite) lHolder).layoutForClickExpandCollapse.setTag(pPosition);
            // Sets the arrows and the default lines from the expanded flag; the checks after the
            // binding branches may override these lines.
            setVisibilityArrowUp(lEntry.isShowChildOfDomenItem(),
                    ((ViewHistoryHolderGroupSite) lHolder), pPosition);

        }
        // set line visibility and button delete / cancel visibility (plain items only)
        if ((lHolder instanceof ViewHistoryHolder) && !(lHolder instanceof ViewHistoryHolderGroupSite)
                && !(lHolder instanceof ViewHistoryHolderGroupTime)) {
            // The marked row shows its buttons and the delete-style line, and hides whichever main
            // line matches its grouping.
            if (mIndexPreparedItemForDelete == pPosition) {
                ((ViewHistoryHolder) lHolder).layoutButtonCancelDelete.setVisibility(View.VISIBLE);
                if (lEntry.isInGroupDomen())
                    ((ViewHistoryHolder) lHolder).line_main.setVisibility(View.GONE);
                else
                    ((ViewHistoryHolder) lHolder).line_main_ungrouped.setVisibility(View.GONE);
                ((ViewHistoryHolder) lHolder).line_delete.setVisibility(View.VISIBLE);
            } else {
                ((ViewHistoryHolder) lHolder).layoutButtonCancelDelete.setVisibility(View.GONE);
                ((ViewHistoryHolder) lHolder).line_delete.setVisibility(View.GONE);
                if (lEntry.isInGroupDomen()) {
                    ((ViewHistoryHolder) lHolder).line_main_ungrouped.setVisibility(View.GONE);
                    ((ViewHistoryHolder) lHolder).line_main.setVisibility(View.VISIBLE);
                } else {
                    ((ViewHistoryHolder) lHolder).line_main.setVisibility(View.GONE);
                    ((ViewHistoryHolder) lHolder).line_main_ungrouped.setVisibility(View.VISIBLE);
                }
            }
            // The row just above the marked one also switches to the delete-style line. Because of
            // the else-if chain, that row skips the next-row checks below. For example, with row 5
            // marked, row 4 gets this line whatever row 5's type is.
            if (mIndexPreparedItemForDelete - 1 == pPosition)
            {
                ((ViewHistoryHolder) lHolder).line_delete.setVisibility(View.VISIBLE);
            }
            
            else if (pPosition + 1 < getCount()
                    && (getItemViewType(pPosition + 1) == TYPE_GROUP_SITE)
                    && !(getItem(pPosition + 1).isShowChildOfDomenItem()))
            {
                ((ViewHistoryHolder) lHolder).line_delete.setVisibility(View.GONE);
                ((ViewHistoryHolder) lHolder).line_main.setVisibility(View.GONE);
                ((ViewHistoryHolder) lHolder).line_main_ungrouped.setVisibility(View.VISIBLE);
            }
            
            else if (pPosition + 1 < getCount() && (getItemViewType(pPosition + 1) != TYPE_NORMAL)) {
                ((ViewHistoryHolder) lHolder).line_main.setVisibility(View.GONE);
                ((ViewHistoryHolder) lHolder).line_delete.setVisibility(View.VISIBLE);
            }
        }
        // These override the lines set by setVisibilityArrowUp: a header above the marked row, or
        // one followed by a date header, shows the expanded line.
        if (lHolder instanceof ViewHistoryHolderGroupSite) {
            if (mIndexPreparedItemForDelete - 1 == pPosition)
                ((ViewHistoryHolderGroupSite) lHolder).line_expanded.setVisibility(View.VISIBLE);
            if (pPosition + 1 < getCount() && (getItemViewType(pPosition + 1) == TYPE_GROUP_TIME)) {
                ((ViewHistoryHolderGroupSite) lHolder).line_collapse.setVisibility(View.GONE);
                ((ViewHistoryHolderGroupSite) lHolder).line_expanded.setVisibility(View.VISIBLE);
            }
        }
        return lView;
    }


    /**
     * An expanded group shows the up arrow and the expanded line; a collapsed group shows the down
     * arrow and the collapsed line. The hidden arrow uses INVISIBLE, so it keeps its space and
     * swapping arrows does not shift the row. pPosition is not read.
     */
    private void setVisibilityArrowUp(boolean pIsVisibility, ViewHistoryHolderGroupSite pHolder,
            int pPosition) {

        if (pIsVisibility) {
            pHolder.stateImageArrowUp.setVisibility(View.VISIBLE);
            pHolder.stateImageArrowDown.setVisibility(View.INVISIBLE);
            pHolder.line_collapse.setVisibility(View.GONE);
            pHolder.line_expanded.setVisibility(View.VISIBLE);
        } else {
            pHolder.stateImageArrowUp.setVisibility(View.INVISIBLE);
            pHolder.stateImageArrowDown.setVisibility(View.VISIBLE);
            pHolder.line_collapse.setVisibility(View.VISIBLE);
            pHolder.line_expanded.setVisibility(View.GONE);
        }
    }


    /**
     * Reads mDataList, so positions match getCount and getView rather than ArrayAdapter's internal
     * list.
     */
    @Override
    public HistoryData getItem(int position) {
        return mDataList.get(position);
    }


    /**
     * Looks up the child views that belong to the given row type, stores the holder as the view's
     * tag and returns it; any unknown type code throws.
     */
    private IHolderHistory setViewHolderToView(View pView, int pItemViewType) {
        IHolderHistory lHolder;
        if (pItemViewType == TYPE_NORMAL) {
            lHolder = new ViewHistoryHolder();

            ((ViewHistoryHolder) lHolder).title = (TextView) pView
                    .findViewById(R.id.history_item_name);
            ((ViewHistoryHolder) lHolder).url = (TextView) pView
                    .findViewById(R.id.history_item_url);
            ((ViewHistoryHolder) lHolder).iconImage = (ImageView) pView
                    .findViewById(R.id.history_item_icon);

            ((ViewHistoryHolder) lHolder).layoutButtonCancelDelete = (LinearLayout) pView
                    .findViewById(R.id.history_item_button_delete_and_cancel_layout);
            ((ViewHistoryHolder) lHolder).buttonCancel = pView
                    .findViewById(R.id.history_item_button_cancel);
            ((ViewHistoryHolder) lHolder).buttonDelete = pView
                    .findViewById(R.id.history_item_button_delete);

            ((ViewHistoryHolder) lHolder).line_main_ungrouped = pView
                    .findViewById(R.id.history_item_line_main_ungrouped);
            ((ViewHistoryHolder) lHolder).line_main = pView
                    .findViewById(R.id.history_item_line_main);

            ((ViewHistoryHolder) lHolder).line_delete = pView
                    .findViewById(R.id.history_item_line_delete);
        } else if (pItemViewType == TYPE_GROUP_SITE) {
            lHolder = new ViewHistoryHolderGroupSite();

            ((ViewHistoryHolderGroupSite) lHolder).title = (TextView) pView
                    .findViewById(R.id.history_item_group_site_name);
            ((ViewHistoryHolderGroupSite) lHolder).url = (TextView) pView
                    .findViewById(R.id.history_item_group_site_url);
            ((ViewHistoryHolderGroupSite) lHolder).iconImage = (ImageView) pView
                    .findViewById(R.id.history_item_group_site_icon);

            ((ViewHistoryHolderGroupSite) lHolder).stateImageArrowUp = (ImageView) pView
                    .findViewById(R.id.history_item_group_site_image_state_arrow_up);
            ((ViewHistoryHolderGroupSite) lHolder).stateImageArrowDown = (ImageView) pView
                    .findViewById(R.id.history_item_group_site_image_state_arrow_down);

            ((ViewHistoryHolderGroupSite) lHolder).layoutButtonCancelDelete = (LinearLayout) pView
                    .findViewById(R.id.history_item_group_site_button_delete_and_cancel_layout);
            ((ViewHistoryHolderGroupSite) lHolder).buttonCancel = pView
                    .findViewById(R.id.history_item_group_site_button_cancel);
            ((ViewHistoryHolderGroupSite) lHolder).buttonDelete = pView
                    .findViewById(R.id.history_item_group_site_button_delete);
            ((ViewHistoryHolderGroupSite) lHolder).layoutForClickExpandCollapse = (LinearLayout) pView
                    .findViewById(R.id.history_item_group_site_layout);

            ((ViewHistoryHolderGroupSite) lHolder).line_collapse = pView
                    .findViewById(R.id.history_item_group_site_line_ungrouped);
            ((ViewHistoryHolderGroupSite) lHolder).line_expanded = pView
                    .findViewById(R.id.history_item_group_site_line_main);

        } else if (pItemViewType == TYPE_GROUP_TIME) {
            lHolder = new ViewHistoryHolderGroupTime();

            ((ViewHistoryHolderGroupTime) lHolder).title = (TextView) pView
                    .findViewById(R.id.history_item_group_time_name);

        } else
            throw new IllegalArgumentException("Unknown type");
        pView.setTag(lHolder);
        return lHolder;
    }


    /**
     * Shrinks while groups are collapsed, because their items are removed from mDataList.
     */
    @Override
    public int getCount() {
        return mDataList.size();
    }


    public int getIndexPreparedItemForDelete() {
        return mIndexPreparedItemForDelete;
    }


    /**
     * Marks the given row for delete and redraws; passing INDEX_PREPARED_DEFAULT_VALUE unmarks.
     * Only one row can be marked at a time.
     */
    public void setIndexPreparedItemForDelete(int pIndexPreparedItemForDelete) {
        mIndexPreparedItemForDelete = pIndexPreparedItemForDelete;
        notifyDataSetChanged();
    }


    /**
     * DATE_HEADER maps to TYPE_GROUP_TIME, SITE_HEADER to TYPE_GROUP_SITE, and anything else to
     * TYPE_NORMAL.
     */
    @Override
    public int getItemViewType(int pPosition) {
        return (mDataList.get(pPosition).getTypeHistoryData() == TypeHistoryData.DATE_HEADER) ? TYPE_GROUP_TIME
                : (mDataList.get(pPosition).getTypeHistoryData() == TypeHistoryData.SITE_HEADER) ? TYPE_GROUP_SITE
                        : TYPE_NORMAL;
    }


    /**
     * Only acts on a site header: it flips the header's expanded flag, then moves the group's
     * items out of the list or back in. For example, with [date, header a.com, a.com x, a.com y,
     * b.com z], collapsing at 1 parks x and y, leaving [date, header a.com, b.com z]; expanding
     * puts them back at index 2 in the same order.
     */
    private void updateExpandState(int pPosition) {
        HistoryData data;
        final int lItemViewType = getItemViewType(pPosition);
        ArrayList<HistoryData> lTempArr;
        String lDomain;
        int lId;
        boolean lResult;
        if (lItemViewType == TYPE_GROUP_SITE) {
            data = mDataList.get(pPosition);
            lDomain = data.getDomainName();
            lResult = (data.isShowChildOfDomenItem()) ? false : true;
            // The header object's identity hash is the key, so a group can only be re-expanded
            // while that same header object is in the list.
            lId = System.identityHashCode(data);
            data.setShowChildOfDomenItem(lResult);
            if (lResult == false) {
                // collapse: move the group's items out of the list and keep them by header identity
                lTempArr = new ArrayList<HistoryData>();
                // The scan starts at the header itself and stops at the first entry whose domain
                // differs (case ignored). Only NORMAL_ITEM entries are collected, so the header
                // stays in place.
                for (int i = pPosition; (i < mDataList.size())
                        && mDataList.get(i).getDomainName().equalsIgnoreCase(lDomain); i++) {
                    if (mDataList.get(i).getTypeHistoryData() == TypeHistoryData.NORMAL_ITEM)
                        lTempArr.add(mDataList.get(i));
                }
                // When there is nothing to hide, nothing is stored; expanding that header later
                // only flips its flag.
                if (lTempArr.size() > 0) {
                    mDataList.removeAll(lTempArr);
                    mRepositoryHiddenGroups.put(lId, lTempArr);
                }
            } else {
                if (mRepositoryHiddenGroups.get(lId, null) != null) {
                    // Items go directly after the header, in the order in which they were
                    // collected.
                    mDataList.addAll(pPosition + 1, mRepositoryHiddenGroups.get(lId, null));
                    mRepositoryHiddenGroups.remove(lId);
                }
            }
        }
    }


    /**
     * Entries whose lower-cased url contains the search path get the img_lupa_history image. Other
     * entries get their favicon, or img_earth_history when they have none.
     */
    private Bitmap getBitmap(HistoryData pEntry) {
        return (pEntry.getUrl().toLowerCase().contains("velralin.ru/search?q=")) ? ImageStorage
                .getInstance().getImage(R.drawable.img_lupa_history)
                : (pEntry.getFavicon() != null) ? pEntry.getFavicon() : ImageStorage.getInstance()
                        .getImage(R.drawable.img_earth_history);
    }


    /**
     * Chains to the listener, so the outer UI hears about every redraw this adapter asks for.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (mOnDataUpdatedListener != null)
            mOnDataUpdatedListener.onDataUpdated();
    }
}
