/*
 * Shows a list of AppInfo entries in rows of one fixed layout, each with the app's Russian name,
 * Russian description, an installed or not-installed label and an icon. Rows are reused through a
 * holder kept in the view tag, and icons come from the shared IconAppListStorage that the
 * constructor initializes.
 */
package com.quarevel.lib.appsinfo.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarevel.lib.R;
import com.quarevel.lib.appsinfo.AppInfo;
import com.quarevel.lib.font.DefaultFontSet;
import com.quarevel.lib.font.FontManager;
import com.quarevel.lib.util.PackageUtil;

import java.util.ArrayList;

public class AppsInfoAdapter extends ArrayAdapter<AppInfo> {
	private Context mContext;
	private IconAppListStorage mIconStorage;
	private int mLayoutId = -1;
	private Typeface mTextTypeface;
	private final String EMPTY_STRING = "";
	private String mInstalled = null;
	private String mNotInstalled = null;

	/**
	 * Only kmlib_item_list_apps is accepted, because getResultViewHolder looks up the title,
	 * description, status and icon ids in the inflated row; any other id throws
	 * IllegalArgumentException. The two status strings are read once here and reused for every
	 * row.
	 */
	public AppsInfoAdapter(Context context, int textViewResourceId,
			ArrayList<AppInfo> items) {
		super(context, textViewResourceId, items);
		this.mLayoutId = textViewResourceId;
		if (mLayoutId != R.layout.kmlib_item_list_apps)
			throw new IllegalArgumentException();
		this.mContext = context;
		mIconStorage = IconAppListStorage.getInstance();
		mIconStorage.init(mContext);		
		
		mInstalled = mContext.getResources().getString(R.string.kmlib_ui_more_item_textview_status_installed);
		mNotInstalled = mContext.getResources().getString(R.string.kmlib_ui_more_item_textview_status_not_installed);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ResultViewHolder lHolder = getResultViewHolder(convertView);
		setResultData(lHolder, position);
		return lHolder.root;
	}

	public void setTypeface(Typeface pTypeface) {
		this.mTextTypeface = pTypeface;
	}
	
	/**
	 * With null the row is inflated and its views are cached in a new holder; otherwise the holder
	 * is read back from the tag, so a recycled view must have been created here.
	 */
	private ResultViewHolder getResultViewHolder(View pView) {
		if (pView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(mLayoutId, null);

			ResultViewHolder viewHolder = new ResultViewHolder();
			viewHolder.root = view;
			viewHolder.tv_title = (TextView) view.findViewById(R.id.ui_more_item_textview_title);
			viewHolder.tv_desc = (TextView) view.findViewById(R.id.ui_more_item_textview_desc);
			viewHolder.tv_status = (TextView) view.findViewById(R.id.ui_more_item_textview_status);
			viewHolder.iv_icon = (ImageView) view.findViewById(R.id.ui_more_item_imageview_app_logo);
			
			//получить шрифт по умолчанию
			if (mTextTypeface != null) {
				setTypfaceInTextView(viewHolder);
			} else {			
				// When no typeface was set, the default font is stored through setTypeface, so
				// later rows reuse it; if it is unavailable, the text views keep the layout's
				// typeface.
				if (FontManager.getInstance()!= null &&
						FontManager.getInstance().getTypeface(DefaultFontSet.CALIBRI_NORMAL) != null) {
					setTypeface(FontManager.getInstance().getTypeface(DefaultFontSet.CALIBRI_NORMAL));
					setTypfaceInTextView(viewHolder);
				}
			}
		    view.setTag(viewHolder);
			return viewHolder;
		}
		return  (ResultViewHolder)pView.getTag();
	}
	
	private void setTypfaceInTextView(ResultViewHolder pHolder) {
		pHolder.tv_title.setTypeface(mTextTypeface);
		pHolder.tv_desc.setTypeface(mTextTypeface);
		pHolder.tv_status.setTypeface(mTextTypeface);
	}
	
	/**
	 * A missing Russian name shows an empty string instead of leaving the recycled row's old
	 * title, and a present one is rendered as HTML.
	 */
	private void setResultData(ResultViewHolder pHolder, int pPosition) {		
		String lTitle = getItem(pPosition).getAppNameRus();
		if (lTitle != null) {
			pHolder.tv_title.setText(Html.fromHtml(lTitle));
		} else {
			pHolder.tv_title.setText(EMPTY_STRING);
		}
		// Install state is queried on every bind, so the label follows installs and removals when
		// the list redraws.
		boolean lInstalled = PackageUtil.isAppInstalled(mContext, getItem(pPosition).getIdApp());

		if (lInstalled) {
			pHolder.tv_status.setText(mInstalled);
		} else {
			pHolder.tv_status.setText(mNotInstalled);
		}
		pHolder.tv_desc.setText(getItem(pPosition).getAppDescRus());
		pHolder.iv_icon.setImageBitmap(mIconStorage.getImage(getItem(pPosition).getIdApp()));
	}

	private static class ViewHolder {
		View root;
	}

	private static class ResultViewHolder extends ViewHolder {
		TextView tv_title;
		TextView tv_desc;
		TextView tv_status;		
		ImageView iv_icon;
	}
}
