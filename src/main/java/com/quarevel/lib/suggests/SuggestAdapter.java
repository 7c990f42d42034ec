/*
 * Binds ISuggestItem entries into list rows and draws the first part of each title in a hint
 * color. Rows are inflated from a configurable layout and recycled through a holder kept in the
 * row's tag. The item is also set as the tag of the text view and of the optional button, so the
 * shared click listener can tell which suggestion was chosen.
 */
package com.quarevel.lib.suggests;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quarevel.lib.R;

import java.util.List;

public class SuggestAdapter extends ArrayAdapter<ISuggestItem> {
	private LayoutInflater mInflater;
	private int mLayoutId;
	private static final int DEFAULT_LAYOUT_ID = R.layout.kmlib_item_suggest;
	private View.OnClickListener mOnClickListener;
	/**
	 * Number of leading title characters drawn in the hint color; it defaults to zero, which gives
	 * an empty span.
	 */
	private int mHintSubStringIndex;
	private ForegroundColorSpan mColorSpan;

	public SuggestAdapter(Context context, int pTextViewResourceId, List<ISuggestItem> suggests) {
		super(context, pTextViewResourceId, suggests);
		setDefaultParams();
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.kmlib_font_hint));
	}

	private void setDefaultParams() {
		mLayoutId = DEFAULT_LAYOUT_ID;
	}

	public void setIndex(int index) {
		mHintSubStringIndex = index;
	}

	/**
	 * Only rows inflated after this call use the new layout, because recycled rows keep the layout
	 * they were built with.
	 */
	public void setItemLayoutId(int id) {
		mLayoutId = id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SuggestViewHolder holder = getHolder(convertView);
		final ISuggestItem data = getItem(position);
		setSuggestData(holder, data);

		return holder.view;
	}

	private void setSuggestData(final SuggestViewHolder holder, final ISuggestItem data) {
		final CharSequence title = data.getTitle();
		// Clamped to the title length so setSpan stays in bounds: an index of 5 on the title
		// "Omsk" colors all four characters.
		final int index = Math.min(mHintSubStringIndex, title.length());
		final SpannableString s = new SpannableString(title);
		s.setSpan(mColorSpan, 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.text.setText(s);
		holder.text.setTag(data);
		if (holder.button != null) {
			holder.button.setTag(data);
		}
	}
	
	private SuggestViewHolder getHolder(View convertView) {
		final SuggestViewHolder holder;
		if (convertView == null) {
			// Passing a null parent means the root layout params of the item layout are not
			// applied.
			final View view = mInflater.inflate(mLayoutId, null);
			holder = new SuggestViewHolder();
			holder.view = view;
			holder.text = (TextView) view.findViewById(R.id.kmlib_item_suggest_textview);
			// The button is optional: a layout without this id leaves it null, and the listener
			// and tag are then skipped.
			holder.button = view.findViewById(R.id.kmlib_item_suggest_button);
			if (holder.button != null) {
				// The listener is captured at inflation, so setOnClickListener must be called
				// before rows are created; recycled rows keep the listener they had.
				holder.button.setOnClickListener(mOnClickListener);
			}
			
			view.setTag(holder);
		} else {
			// Assumes every convertView came from this adapter, so its tag is a holder.
			holder = (SuggestViewHolder) convertView.getTag();
		}
		return holder;
	}

	public void setOnClickListener(View.OnClickListener pOnClickListener) {
		mOnClickListener = pOnClickListener;
	}

	private class SuggestViewHolder {
		View view;
		TextView text;
		View button;
	}
	
}
