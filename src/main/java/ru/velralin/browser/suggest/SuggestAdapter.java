/*
 * Builds the rows of the suggestion list. Each row shows a trimmed title whose first
 * mHintSubStringIndex characters are drawn grey and the rest black, plus a transfer icon. Both
 * views share one click listener and carry the trimmed title as their tag, so the listener can
 * read which suggestion was tapped. When suggestWidth is set, each row is padded so its content
 * lines up under the search field.
 */
package ru.velralin.browser.suggest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ru.velralin.browser.R;
import ru.velralin.browser.data.ItemSuggestData;
import ru.velralin.browser.util.Utils;

class SuggestAdapter extends ArrayAdapter<ItemSuggestData> {
	private LayoutInflater mInflater;
	/**
	 * Attached only when a row is inflated, so it must be set before the list first draws;
	 * recycled rows keep the listener they were given.
	 */
	private View.OnClickListener mOnClickListener;

	/**
	 * Number of leading title characters drawn in grey.
	 */
	private int mHintSubStringIndex;

	// Width and left edge of the head's search field, which the rows line up under; 0 leaves the
	// rows full width.
	int suggestWidth;
	int suggestOffset;

	SuggestAdapter(final Context pContext, int pTextViewResourceId, List<ItemSuggestData> objects) {
		super(pContext, pTextViewResourceId, objects);
		mInflater = (LayoutInflater) pContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setIndex(int index){
		mHintSubStringIndex = index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SuggestViewHolder suggestViewHolder = getSuggestViewHolder(convertView);
		setSuggestData(suggestViewHolder, getItem(position));
		if (suggestWidth > 0) {
			// Right padding fills what is left of the parent. For example, width 1080, offset 100
			// and field width 600 give 380; a negative result is clamped to 0.
			int right = Math.max(0, parent.getWidth() - suggestOffset - suggestWidth);
			suggestViewHolder.root.setPadding(suggestOffset, 0, right, 0);
		}
		return suggestViewHolder.root;
	}
	
	private SuggestViewHolder getSuggestViewHolder(View pConvertView){
		SuggestViewHolder lResultHolder;
		if(pConvertView == null){
			pConvertView = mInflater.inflate(R.layout.item_suggest, null);

			lResultHolder = new SuggestViewHolder();
			lResultHolder.root = pConvertView;
			lResultHolder.suggest = (TextView) pConvertView.findViewById(R.id.item_suggest_hint_txt);
			lResultHolder.suggest.setOnClickListener(mOnClickListener);
			
			lResultHolder.transfer = (ImageView) pConvertView.findViewById(R.id.item_suggest_transfer);
			lResultHolder.transfer.setOnClickListener(mOnClickListener);
			
			pConvertView.setTag(lResultHolder);
		} else {
			// A recycled row already carries its holder as a tag, so no views are looked up again.
			lResultHolder = (SuggestViewHolder) pConvertView.getTag();
		}
		
		return lResultHolder;
	}
	
	private void setSuggestData(final SuggestViewHolder pHolder, final ItemSuggestData pItemSuggest){
		String curSuggest = pItemSuggest.getTitle();
		curSuggest = curSuggest.trim();

		// Clamped so substring stays in range; for example, index 5 on "abc" gives 3, making the
		// whole title grey and the black part empty.
		int index = Math.min(mHintSubStringIndex, curSuggest.length());

		String hint = "<font color=\"#7f7f7f\">" + curSuggest.substring(0, index) +
				"</font><font color=\"black\">" + curSuggest.substring(index) + "</font>";
		pHolder.suggest.setText(Utils.getSpanned(hint));

		// The listener reads the tag rather than the displayed styled text.
		pHolder.suggest.setTag(curSuggest);
		pHolder.transfer.setTag(curSuggest);
	}

	private class SuggestViewHolder{
		View root;
		TextView suggest;
		ImageView transfer;
	}

	public void setOnClickListener(View.OnClickListener pOnClickListener) {
		this.mOnClickListener = pOnClickListener;
	}

}
