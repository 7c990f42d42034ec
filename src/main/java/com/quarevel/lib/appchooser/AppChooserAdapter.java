/*
 * List adapter that shows each AppChooserElement as a row with the app's icon and label, both
 * loaded from the PackageManager on every bind. Rows follow the view-holder pattern: a recycled
 * view is reused when it carries a ViewHolder tag, otherwise a new row is inflated and tagged.
 */
package com.quarevel.lib.appchooser;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarevel.lib.R;

import java.util.ArrayList;

public class AppChooserAdapter extends ArrayAdapter<AppChooserElement>
{
    private PackageManager mPackageManager;

    public AppChooserAdapter(Context pContext, ArrayList<AppChooserElement> pData)
    {
        super(pContext, R.layout.kmlib_item_appchooser, pData);

        // Fetched once from the constructor's context and reused for every icon and label lookup.
        mPackageManager = pContext.getPackageManager();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder lHolder = getViewHolder(convertView);
        AppChooserElement lAppData = getItem(position);

        lHolder.icon.setImageDrawable(lAppData.resolveInfo.loadIcon(mPackageManager));
        lHolder.title.setText(lAppData.resolveInfo.loadLabel(mPackageManager));

        return lHolder.root;
    }

    private ViewHolder getViewHolder(View pView)
    {
        ViewHolder lHolder;

        // A recycled view without a ViewHolder tag is ignored and a fresh row is inflated instead.
        if(pView != null)
        {
            lHolder = (ViewHolder)pView.getTag();

            if(lHolder != null)
                return lHolder;
        }

        LayoutInflater linflator = (LayoutInflater)getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE);
        View lNewView = linflator.inflate(R.layout.kmlib_item_appchooser, null);

        lHolder = new ViewHolder();
        lHolder.root = lNewView;
        lHolder.title = (TextView)lNewView.findViewById(R.id.kmlib_item_appchooser_title);
        lHolder.icon = (ImageView)lNewView.findViewById(R.id.kmlib_item_appchooser_image);

        // The tag is what lets a later call reuse this row without repeating the findViewById
        // lookups.
        lNewView.setTag(lHolder);

        return lHolder;
    }

    private class ViewHolder
    {
        View root;
        TextView title;
        ImageView icon;
    }
}
