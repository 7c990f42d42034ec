/*
 * Binds saved pages to list rows that show each page's title and original URL, and lets one row at
 * a time show delete and cancel buttons for confirmation. That row is chosen by
 * mIndexPreparedItemForDelete, which getView compares with each position. Setting it with
 * setIndexPreparedItemForDelete refreshes the list. Delete removes that position from the
 * SaveWebPageManager list, rewrites the info file and resets the index, while cancel only resets
 * it. Every refresh also reports to the OnDataUpdatedListener.
 */
package ru.velralin.browser.savepages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ru.velralin.browser.R;
import ru.velralin.browser.ui.OnDataUpdatedListener;
import ru.velralin.browser.util.Utils;

public class SavedPagesAdapter extends ArrayAdapter<SavedPageInfo>{

	/**
	 * Means no row is waiting for confirmation; positions start at 0, so -1 never matches a row.
	 */
	public final static int INDEX_PREPARED_DEFAULT_VALUE = -1;

    private OnDataUpdatedListener mOnDataUpdatedListener;

    private View.OnClickListener mOnDeleteClickListener;
	private View.OnClickListener mOnCancelClickListener;

	/**
	 * Only one row can be pending at a time, because getView checks this single value.
	 */
	private int mIndexPreparedItemForDelete = INDEX_PREPARED_DEFAULT_VALUE;

	public SavedPagesAdapter(Context c, int textViewResourceId, ArrayList<SavedPageInfo> objects, OnDataUpdatedListener pOnDataUpdatedListener) {
		super(c, textViewResourceId, objects);
        mOnDataUpdatedListener = pOnDataUpdatedListener;
		mOnDeleteClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks do nothing while no row is pending. Otherwise the removal is by position,
				// so index 2 deletes the third entry in the manager's list at the moment of the
				// click. It is then saved to disk before the index is reset.
				if(mIndexPreparedItemForDelete != INDEX_PREPARED_DEFAULT_VALUE) {
					SaveWebPageManager.getInstance().removeInfos(mIndexPreparedItemForDelete);
					SaveWebPageManager.getInstance().saveInfosToDisk();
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
	}

	@Override
	public View getView(int pPosition, View pConvertView, ViewGroup pParent){

		ViewHolder viewHolder = getViewHolder(pConvertView, pParent);

		SavedPageInfo spi = getItem(pPosition);
		viewHolder.title.setText(spi.mTtitle);
		String url = SaveWebPageManager.getInstance().findUrlFromFileName(spi.mUrl);
		viewHolder.url.setText(Utils.decodePunycode(url));

		// Rows are recycled, so both branches must set visibility, or a reused row would keep the
		// buttons shown for another position.
		if (mIndexPreparedItemForDelete == pPosition) {
			viewHolder.layoutButtonCancelDelete.setVisibility(View.VISIBLE);
		}else {
			viewHolder.layoutButtonCancelDelete.setVisibility(View.GONE);
		}
		return viewHolder.view;
	}

	private ViewHolder getViewHolder(View pConvertView, ViewGroup pParent) {
		ViewHolder result;
		// Listeners are attached only when a view is inflated; they act on the stored index, not
		// on which row was clicked.
		if(pConvertView == null) {
			View sourceView = LayoutInflater.from(getContext()).inflate(R.layout.item_saved_page, pParent, false);

			result = new ViewHolder();
			result.title = (TextView) sourceView.findViewById(R.id.item_saved_page_title);
			result.url= (TextView) sourceView.findViewById(R.id.item_saved_page_url);
			result.buttonCancel= sourceView.findViewById(R.id.save_page_item_button_cancel);
			result.buttonDelete= sourceView.findViewById(R.id.save_page_item_button_delete);
			result.layoutButtonCancelDelete = (LinearLayout)sourceView.findViewById(R.id.save_page_item_button_delete_and_cancel_layout);
			if (mOnCancelClickListener != null)
				result.buttonCancel.setOnClickListener(mOnCancelClickListener);
			if (mOnDeleteClickListener != null)
				result.buttonDelete.setOnClickListener(mOnDeleteClickListener);

			result.view = sourceView;
			sourceView.setTag(result);
		}else{
			result = (ViewHolder)pConvertView.getTag();
		}
		return result;
	}

	private static class ViewHolder{
		View view;
		TextView title;
		TextView url;
		View buttonCancel;
		View buttonDelete;
		LinearLayout layoutButtonCancelDelete;
	}

	public int getIndexPreparedItemForDelete(){
		return mIndexPreparedItemForDelete;
	}

	public void setIndexPreparedItemForDelete(int pIndexPreparedItemForDelete){
		mIndexPreparedItemForDelete = pIndexPreparedItemForDelete;
		notifyDataSetChanged();
	}

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
		if(mOnDataUpdatedListener != null){
			mOnDataUpdatedListener.onDataUpdated();
		}
    }
}
