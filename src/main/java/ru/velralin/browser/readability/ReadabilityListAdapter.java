/*
 * Shows readability items as list rows: each row has a title, a progress bar while the item is not
 * completed, and a delete/cancel layout that appears only on the row whose position equals the
 * stored prepared-for-delete index. The delete button removes that index through the
 * ReadabilityListManager singleton and saves to disk, while cancel only clears the index. Every
 * notifyDataSetChanged call also reaches the OnDataUpdatedListener, so the owning screen can react
 * to the new item count.
 */
package ru.velralin.browser.readability;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import ru.velralin.browser.R;
import ru.velralin.browser.ui.OnDataUpdatedListener;

public class ReadabilityListAdapter extends ArrayAdapter<ReadabilityDataItem> {
    /**
     * Sentinel meaning no row is marked; it can never match a real position, because positions
     * start at 0.
     */
    public static final int INDEX_PREPARED_DEFAULT_VALUE = -1;

    /** Index of element for delete. -1 if no element has been selected for deletion. */
    private int mIndexPreparedItemForDelete = INDEX_PREPARED_DEFAULT_VALUE;
    private OnDataUpdatedListener mOnDataUpdatedListener;
    private View.OnClickListener mOnDeleteClickListener;
    private View.OnClickListener mOnCancelClickListener;


    public ReadabilityListAdapter(Context context, int textViewResourceId, ArrayList<ReadabilityDataItem> results, OnDataUpdatedListener pOnDataUpdatedListener) {
        super(context, textViewResourceId, results);
        mOnDataUpdatedListener = pOnDataUpdatedListener;


        // One listener is shared by every row's delete button and ignores the clicked view, so it
        // acts on the stored index rather than on the row the button sits in. The index is reset
        // before notifyDataSetChanged so the redraw hides the buttons.
        mOnDeleteClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click when nothing is marked does nothing, so removeReadability is never
                // called with -1.
                if(mIndexPreparedItemForDelete != INDEX_PREPARED_DEFAULT_VALUE){
                    ReadabilityListManager.getInstance().removeReadability(mIndexPreparedItemForDelete);
                    ReadabilityListManager.getInstance().saveInfosToDisk();
                    mIndexPreparedItemForDelete = INDEX_PREPARED_DEFAULT_VALUE;
                    notifyDataSetChanged();
                }
            }
        };



        // Cancel keeps the item and only clears the mark; the redraw then hides the buttons on
        // that row.
        mOnCancelClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIndexPreparedItemForDelete = INDEX_PREPARED_DEFAULT_VALUE;
                notifyDataSetChanged();
            }
        };

    }


    @Override
    public View getView(int pPosition, View convertView, ViewGroup parent) {
        ViewHolder holder = getViewHolder(convertView, parent);
        ReadabilityDataItem info = getItem(pPosition);


        holder.title.setText(info.getTitle());

        // Rows for unfinished items show the spinner until setCompleted(true) is applied and the
        // list is redrawn.
        if(!info.getCompleted()) {
            holder.bar.setVisibility(View.VISIBLE);
        }else {
            holder.bar.setVisibility(View.GONE);
        }

        // Both branches are needed because recycled views keep their old visibility. For example,
        // with index 2 only position 2 shows the buttons, and a view reused from row 2 gets them
        // hidden again.
        if(mIndexPreparedItemForDelete == pPosition){
            holder.layoutButtonCancelDelete.setVisibility(View.VISIBLE);
        }else{
            holder.layoutButtonCancelDelete.setVisibility(View.GONE);
        }

        return holder.view;
    }




    /**
     * A new view is inflated, its children are looked up and the shared listeners are attached
     * once, and the holder is stored in the view's tag. A recycled view simply returns its tagged
     * holder.
     */
    private ViewHolder getViewHolder(View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.item_readability, parent, false);

            holder = new ViewHolder();
            holder.title = (TextView) v.findViewById(R.id.item_readability_title);
            holder.bar   = (ProgressBar) v.findViewById(R.id.item_readability_progressBar);
            holder.view  = v;
            holder.buttonCancel = v.findViewById(R.id.readability_item_button_cancel);
            holder.buttonDelete =  v.findViewById(R.id.readability_item_button_delete);
            holder.layoutButtonCancelDelete = (LinearLayout)  v.findViewById(R.id.readability_item_button_delete_and_cancel_layout);

            if(mOnCancelClickListener != null) {
                holder.buttonCancel.setOnClickListener(mOnCancelClickListener);
            }

            if(mOnDeleteClickListener != null) {
                holder.buttonDelete.setOnClickListener(mOnDeleteClickListener);
            }

            v.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        return holder;
    }

    public int getIndexPreparedItemForDelete() {
        return mIndexPreparedItemForDelete;
    }

    /**
     * Passing a position moves the buttons to that row, and passing -1 hides them everywhere. The
     * redraw applies the change at once.
     */
    public void setIndexPreparedItemForDelete(int pIndexPreparedItemForDelete) {
        mIndexPreparedItemForDelete = pIndexPreparedItemForDelete;
        notifyDataSetChanged();
    }

    /**
     * Overriding this routes every change, including those from the delete and cancel listeners,
     * to the owner's callback after the list refreshes.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if(mOnDataUpdatedListener != null){
            mOnDataUpdatedListener.onDataUpdated();
        }
    }

    private static class ViewHolder {
        View view;
        TextView    title;
        ProgressBar bar;
        View        buttonCancel;
        View        buttonDelete;
        LinearLayout layoutButtonCancelDelete;
    } // CLASS  VIEW HOLDER
}
