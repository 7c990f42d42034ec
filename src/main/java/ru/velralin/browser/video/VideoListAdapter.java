/*
 * Binds a list of search results to rows in two layouts: video rows show a title, snippet, shown
 * URL, duration and network thumbnail, and correction rows show one line of text. Each result's
 * type is mapped to an ItemType whose ordinal is the view type, so the list recycles a row only
 * for an item with the same layout, which keeps the casts of recycled tags valid. getView picks
 * the holder factory and the binder by that type. Each holder is built once per inflated row and
 * stored as the row's tag. A correction at position 0 of the automatic non-reversable kind is
 * shown disabled.
 */
package ru.velralin.browser.video;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.quarevel.lib.widget.KMNetworkImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import ru.velralin.browser.R;
import ru.velralin.browser.URLConst;
import ru.velralin.browser.common.CorrectionHelper;
import ru.velralin.browser.data.BaseResult;
import ru.velralin.browser.data.BaseResult.Type;
import ru.velralin.browser.data.CorrectionType;
import ru.velralin.browser.data.ItemCorrectionData;
import ru.velralin.browser.data.ItemVideoData;
import ru.velralin.browser.util.Utils;

public class VideoListAdapter extends ArrayAdapter<BaseResult> {
	
	public static String VIDEO_TIME_FORMAT_H = "HH:mm:ss"; //$NON-NLS-1$

	public static String VIDEO_TIME_FORMAT_M = "mm:ss"; //$NON-NLS-1$

	private ImageLoader mImageLoader;

	/**
	 * Both formatters and mTime are shared by every video row, and setVideoData resets mTime
	 * before each format, so binding must not run on several threads at once.
	 */
	private SimpleDateFormat mMDateFormat;

	private SimpleDateFormat mHDateFormat;

	private Date mTime = new Date();
	
	public VideoListAdapter(Context context, int textViewResourceId, ArrayList<BaseResult> objects, ImageLoader pImageLoader) {
		super(context, textViewResourceId, objects);
		mImageLoader = pImageLoader;
		// The UTC zone makes a duration in milliseconds print as clock time counted from zero with
		// no local offset: 3725 seconds prints as 01:02:05.
		mHDateFormat = new SimpleDateFormat(VIDEO_TIME_FORMAT_H, Locale.getDefault());
		mHDateFormat.setTimeZone(TimeZone.getTimeZone("UTC")); //$NON-NLS-1$
		
		mMDateFormat = new SimpleDateFormat(VIDEO_TIME_FORMAT_M, Locale.getDefault());
		mMDateFormat.setTimeZone(TimeZone.getTimeZone("UTC")); //$NON-NLS-1$
	}

	private enum ItemType {
		VIDEO, CORRECTION;

		/**
		 * Equals the number of constants (2) and is reported as the view type count, so adding a
		 * constant also adds a view type.
		 */
		private static final int COUNT = values().length;
	}

	@Override
	public int getViewTypeCount() {
		return ItemType.COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		// Video items give view type 0 and corrections give 1.
		BaseResult item = getItem(position);
		ItemType itemType = getItemType(item.getType());
		return itemType.ordinal();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		BaseResult result = getItem(position);
		ItemType itemType = getItemType(result.getType());
		ViewHolder holder;

		switch (itemType) {
		case CORRECTION:
			holder = getCorrectionViewHolder(convertView, parent);
			setCorrectionData((CorrectionViewHolder) holder,
					(ItemCorrectionData) result);
			break;
		case VIDEO:
		default:
			holder = getVideoViewHolder(convertView, parent);
			setVideoData((VideoViewHolder) holder, (ItemVideoData) result, position);
		}

		// When a row is recycled, root is the same object as convertView.
		return holder.root;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.BaseAdapter#isEnabled(int)
	 */
	@Override
	public boolean isEnabled(int position) {
		BaseResult searchResult;
		// Only the first row is checked, since that is where a correction is expected.
		if (position == 0) {
			searchResult = getItem(position);
			if (searchResult.getType() == Type.CORRECTION) {
				if (((ItemCorrectionData) searchResult).getCorrectionType() == CorrectionType.AUTOMATIC_NON_REVERSABLE) {
					return false;
				}
			}

		}
		return super.isEnabled(position);
	}

	private VideoViewHolder getVideoViewHolder(View convertView, ViewGroup parent) {
		VideoViewHolder holder;
		View root;

		if (convertView == null) {
			root = LayoutInflater.from(getContext()).inflate(
					R.layout.item_video, parent, false);

			holder = new VideoViewHolder();
			holder.root = root;
			holder.title = (TextView) root.findViewById(R.id.item_video_title);
			holder.snippet = (TextView) root.findViewById(R.id.item_video_snippet); 
			holder.image = (KMNetworkImageView) root.findViewById(R.id.item_video_print_screen);
			holder.url = (TextView) root.findViewById(R.id.item_video_url);
			holder.time = (TextView) root.findViewById(R.id.item_video_time);

			// The holder is stored as the tag so that later recycled rows skip findViewById.
			root.setTag(holder);
		} else {
			root = convertView;
			holder = (VideoViewHolder) root.getTag();
		}
		return holder;
	}

	private void setVideoData(VideoViewHolder holder, ItemVideoData data, int position) {
		holder.title.setText(Utils.getSpanned(data.getTitle()));
		holder.snippet.setText(Utils.getSpanned(data.getSnippet()));
		holder.url.setText(Utils.getSpanned(data.getShownURL()));
		
		int time = data.getVideoTime();
		
		// A zero duration hides the label with INVISIBLE, which keeps its layout space, and the
		// else branch shows it again on a recycled row.
		if (time == 0) {
			holder.time.setVisibility(View.INVISIBLE);
		} else {
			// Seconds are multiplied by a long, so the millisecond value is computed without int
			// overflow.
			mTime.setTime(time * 1000L);
			// Only lengths of an hour or more get the hour field: 3599 prints as 59:59, and 3600
			// prints as 01:00:00.
			if (time >= 3600) {
				holder.time.setText(mHDateFormat.format(mTime));
			} else {
				holder.time.setText(mMDateFormat.format(mTime));
			}
			holder.time.setVisibility(View.VISIBLE);
		}
		
		KMNetworkImageView imageView = holder.image;
		String key = data.getVideoImgKey();
		
		// A null or empty key shows the no_photo drawable. Otherwise the key is appended to the
		// first preview base URL, and the image loads through the shared ImageLoader.
		if (!TextUtils.isEmpty(key)) {
			String url = URLConst.NON_PICTURES_PREVIEWS_URLS[0] + key;
			imageView.setImageUrl(url, mImageLoader);
		} else {
			imageView.setImageResource(R.drawable.no_photo);
		}
		
	}

	private CorrectionViewHolder getCorrectionViewHolder(View convertView,
			ViewGroup parent) {
		CorrectionViewHolder holder;
		View root;

		if (convertView == null) {
			root = LayoutInflater.from(getContext()).inflate(
					R.layout.item_widget_correction, parent, false);

			holder = new CorrectionViewHolder();
			holder.root = root;
			holder.title = (TextView) root
					.findViewById(R.id.item_internet_title);

			root.setTag(holder);
		} else {
			root = convertView;
			holder = (CorrectionViewHolder) root.getTag();
		}
		return holder;
	}

	private void setCorrectionData(CorrectionViewHolder holder,
			ItemCorrectionData data) {
		CorrectionType correctionType = data.getCorrectionType();
		String correction = CorrectionHelper.getCorrection(correctionType, data);

		// An empty correction hides the whole row; a recycled correction row is made visible
		// again.
		if (correction.isEmpty()) {
			holder.root.setVisibility(View.GONE);
		} else {
			holder.root.setVisibility(View.VISIBLE);
			holder.title.setText(Utils.getSpanned(correction));
		}
	}

	/**
	 * root and title live in the shared base class, so getView can return root without knowing the
	 * row type.
	 */
	private class ViewHolder {
		View root;
		TextView title;
	}

	private class VideoViewHolder extends ViewHolder {
		TextView snippet;
		TextView url;
		KMNetworkImageView image;
		TextView time;
	}

	private class CorrectionViewHolder extends ViewHolder {
	}

	/**
	 * Each result type other than CORRECTION maps to ItemType.VIDEO, including ones added to Type
	 * later.
	 */
	private ItemType getItemType(Type pType) {
		ItemType type = null;
		switch (pType) {
		case VIDEO:
			type =  ItemType.VIDEO;
			break;
		case CORRECTION:
			type = ItemType.CORRECTION;
			break;

		default:
			type = ItemType.VIDEO;
			break;
		}
		
		return type;
	}
}
