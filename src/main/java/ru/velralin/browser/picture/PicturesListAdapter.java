/*
 * Feeds a list view whose first row is a blank white spacer. After it come one row per leading
 * widget result, then rows of up to mColumns picture thumbnails each. The widget count, column
 * count and preview height are set from outside and shape both getCount and the mapping from a row
 * and column to an index in the shared results list. getView chooses a correction or picture row
 * from the result type, then builds or reuses it and binds its data. Tapping a thumbnail reports
 * its picture index, counted without widgets, to the registered listener.
 */
package ru.velralin.browser.picture;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.quarevel.lib.widget.KMNetworkImageView;

import java.util.ArrayList;

import ru.velralin.browser.R;
import ru.velralin.browser.URLConst;
import ru.velralin.browser.common.CorrectionHelper;
import ru.velralin.browser.data.BaseResult;
import ru.velralin.browser.data.CorrectionType;
import ru.velralin.browser.data.ItemCorrectionData;
import ru.velralin.browser.data.ItemPictureData;
import ru.velralin.browser.util.Utils;

class PicturesListAdapter extends ArrayAdapter<BaseResult> {
	private LayoutInflater mInflater;
	private ArrayList<BaseResult> mResults;
	private LinearLayout.LayoutParams onePictureLayoutParams;
	private int mColumns = 3;
	private boolean mClickable = true;
	private ImageLoader mImageLoader;
	private PicturesListAdapterListener mListener;
	/**
	 * Number of leading entries in mResults shown one per row before the picture grid starts.
	 */
	private int picturesListWidgetCount;
	private int picturesPreviewHeight;

	PicturesListAdapter(Context context, int textViewResourceId, ArrayList<BaseResult> arr, ImageLoader imageLoader) {
		super(context, textViewResourceId, arr);
		mResults = arr;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Zero width with weight 1 splits a row's width evenly among its cells; height wraps until
		// setPreviewHeight fixes it.
		onePictureLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		mImageLoader = imageLoader;

	}

	public void setNumColumns(int num) {
		mColumns = num;
	}
	
	public void setWidgetCount( int count) {
		this.picturesListWidgetCount = count;
	}
	
	public void setPreviewHeight(int previewHeight) {
		picturesPreviewHeight = previewHeight;
		this.onePictureLayoutParams = new LinearLayout.LayoutParams(0, previewHeight, 1);
	}

	@Override
	public int getCount() {
		// Widget rows plus grid rows plus the spacer row, e.g. 10 results, 1 widget, 3 columns:
		// ceil(9/3)=3, plus 1, plus 1 gives 5 rows.
		return mResults != null ? ( (int) Math.ceil( ((float)mResults.size() - picturesListWidgetCount) / mColumns ) ) + picturesListWidgetCount + 1 : 0;
	}
	
	/**
	 * Results minus widgets, so 0 for a null or empty list.
	 */
	public int getPicturesCount() {
		return mResults != null && mResults.size() > 0 ? mResults.size() - picturesListWidgetCount : 0;
	}

	private enum ItemType {
		PICTURE, CORRECTION, TOP_OFFSET;
		private static final int COUNT = values().length;

	}

	@Override
	public int getViewTypeCount() {
		return ItemType.COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		if( position == 0 ) return ItemType.TOP_OFFSET.ordinal();
		// Offset by one because the spacer row has no result; the row type comes from the entry at
		// index position-1.
		BaseResult item = getItem(position-1);
		ItemType type = getItemType(item.getType());
		return type.ordinal();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if( position == 0 ) {
			if( convertView == null ) {
				convertView = new View(getContext());
				convertView.setBackgroundColor(0xffffffff);
				// The spacer is twice the header height tall.
				int topOffset = getContext().getResources().getDimensionPixelSize(R.dimen.head_layout_height)*2;
				convertView.setLayoutParams( new AbsListView.LayoutParams( AbsListView.LayoutParams.MATCH_PARENT, topOffset));
			}
			return convertView;
		}
		int lineInList = position - 1;
		final BaseResult result = mResults.get(lineInList);
		ItemType type = getItemType(result.getType());
		ViewHolder viewHolder = null;
		switch (type) {
		case CORRECTION:
			viewHolder = getCorrectionViewHolder(convertView);
			setCorrectionData((CorrectionViewHolder) viewHolder,
					(ItemCorrectionData) result);
			break;
		default:
			viewHolder = getPictureViewHolder(convertView);
			setPictureData((PictureViewHolder) viewHolder,
					(ItemPictureData) result, mColumns, lineInList);
			break;
		}
		return viewHolder.root;
	}

	@Override
	public boolean isEnabled(int pos) {
		// the top offset is never enabled, the first line only while clickable
		if ( (pos == 0)
				|| (!mClickable && pos == 1))
			return false;
		return super.isEnabled(pos);
	}

	@Override
	public void clear() {
		super.clear();
		// Resetting keeps getCount from subtracting a stale widget count: with an empty list and a
		// leftover count of 1 it would report 2 rows, and the second would read a missing entry.
		this.picturesListWidgetCount = 0;
	}

	private class ViewHolder {
		View root;
	}
	
	private class PictureViewHolder extends ViewHolder {
	}

	private PictureViewHolder getPictureViewHolder(View item) {
		PictureViewHolder holder = new PictureViewHolder();
		if (item == null) {
			item = mInflater.inflate(R.layout.item_list_picture, null);
			item.setTag(holder);
			holder.root = item;
		} else {
			// The list hands back only views of the same view type, so the tag holds a
			// PictureViewHolder and the holder made above is dropped.
			holder = (PictureViewHolder) item.getTag();
		}

		return holder;
	}

	private void setPictureData(PictureViewHolder holder,
			final ItemPictureData itemPictureData, final int numColumns, final int lineInList) {
		LinearLayout oneLinelayout = (LinearLayout)holder.root;
		int count = oneLinelayout.getChildCount();
		// A reused row may have been built for another column count, so cells are added or removed
		// until it has exactly mColumns.
		if( count < mColumns) {
			count = mColumns - count;
			for(int i=0;i<count;i++) {
				LinearLayout onePictureLayout = (LinearLayout) mInflater.inflate(R.layout.item_list_one_picture_layout,null);
				onePictureLayout.setMinimumHeight(picturesPreviewHeight);
				oneLinelayout.addView( 
						onePictureLayout,
						onePictureLayoutParams
						);
				
			}
		} else if( count > mColumns ) {
			count = count - mColumns;
			for(int i=0;i<count;i++) {
				oneLinelayout.removeViewAt(0);
			}
		}
		for(int i=0;i<mColumns;i++) {
			final int index = i; 
			// Skips widget entries, e.g. 1 widget, 3 columns, lineInList 2: (2-1)*3+1+i gives
			// entries 4, 5, 6.
			int pictureResultIndex = (lineInList - picturesListWidgetCount) * mColumns + picturesListWidgetCount + index;
			try {
				LinearLayout onePictureLayout = (LinearLayout) oneLinelayout.getChildAt(i);
				// Reapplied on every bind so a preview height set after the cell was created still
				// takes effect.
				onePictureLayout.setLayoutParams( onePictureLayoutParams );
				if( pictureResultIndex >= mResults.size() ) {
					// INVISIBLE keeps the cell's weight share, so a partly filled last row keeps
					// the same thumbnail widths as full rows.
					onePictureLayout.setVisibility( View.INVISIBLE );
				} else {
					onePictureLayout.setVisibility( View.VISIBLE );
					KMNetworkImageView thumb = (KMNetworkImageView) onePictureLayout
							.findViewById(R.id.picture_list_image);
					thumb.setOnClickListener( new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							mListener.onSelect( (lineInList - picturesListWidgetCount) * mColumns + index );
							
						}
					} );
					ItemPictureData resultVK = (ItemPictureData) mResults.get(pictureResultIndex);
					String imageKey = resultVK.getPicturesPreviewKey();
					if (!TextUtils.isEmpty(imageKey)) {
						// The preview key is appended to the first preview base URL; an empty key
						// shows the no_photo drawable instead.
						String picture = URLConst.PICTURES_PREVIEWS_URLS[0]+imageKey;
						thumb.setImageUrl( picture,
								mImageLoader);
					}  else {
						thumb.setImageResource(R.drawable.no_photo);
					}
				}
			}catch(Exception e) {
				e.printStackTrace();
			}

			
		}
	}


	private class CorrectionViewHolder extends ViewHolder {
		TextView title;
	}

	private CorrectionViewHolder getCorrectionViewHolder(View item) {
		CorrectionViewHolder holder = new CorrectionViewHolder();
		if (item == null) {
			item = mInflater.inflate(R.layout.item_widget_correction, null);
			holder.root = item;
			holder.title = (TextView) item
					.findViewById(R.id.item_internet_title);
			item.setTag(holder);
		} else {
			holder = (CorrectionViewHolder) item.getTag();
		}

		return holder;
	}

	private void setCorrectionData(CorrectionViewHolder holder,
			final ItemCorrectionData data) {
		CorrectionType type = data.getCorrectionType();
		String body = CorrectionHelper.getCorrection(type,
				data);
		// An empty correction text hides the whole row.
		if (body.isEmpty()) {
			holder.root.setVisibility(View.GONE);
		} else {
			holder.root.setVisibility(View.VISIBLE);
			holder.title.setText(Utils.getSpanned(body));
			
			holder.title.setBackgroundResource(R.drawable.bg_bottom_line_dark_gray);
		}
	}

	public void setPicturesListAdapterListener(
			PicturesListAdapterListener mListener) {
		this.mListener = mListener;
	}

	public interface PicturesListAdapterListener {
		void onSelect(int position);
	}
	
	/**
	 * Any result type other than CORRECTION is drawn as a picture row.
	 */
	private ItemType getItemType(BaseResult.Type type) {
		ItemType correspondingType = null;
		switch (type) {
		case PICTURE:
			correspondingType = ItemType.PICTURE;
			break;
		case CORRECTION:
			correspondingType = ItemType.CORRECTION;
			break;
		default:
			correspondingType = ItemType.PICTURE;
			break;
		}

		return correspondingType;

	}
}
