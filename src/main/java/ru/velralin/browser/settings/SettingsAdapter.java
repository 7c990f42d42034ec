/*
 * Renders the rows of the settings list, picking a layout for each row by its SettingsItem type.
 * The type's ordinal is the view type, so the list keeps a separate recycling pool for each type.
 * getView still inflates a new view on every call and ignores convertView. While children mode is
 * on, the search and warnings rows are both greyed out and reported as disabled.
 * setChildModeEnabled only stores the flag; it takes effect on the next getView or isEnabled call.
 */
package ru.velralin.browser.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ru.velralin.browser.R;
import ru.velralin.browser.settings.SettingsItem.SettingType;

class SettingsAdapter extends ArrayAdapter<SettingsItem> {
    private boolean mChildModeEnabled;

    SettingsAdapter(Context pContext) {
        // The layout given to the superclass is not used for rendering, since getView inflates
        // each layout itself.
        super(pContext, R.layout.settings_item_simple);
    }

    // custom setting type
    @Override
    public int getItemViewType(int position) {
        SettingsItem item = getItem(position);
        // Ordinals run from 0 to getViewTypeCount() - 1, which is the range the Adapter contract
        // requires.
        return item.mType.ordinal();
    }

    @Override
    public int getViewTypeCount() {
        return SettingType.values().length;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every SettingType constant has a case below; the default branch would return null.
        View v = null;
        SettingsItem item = getItem(position);
        SettingType type = item.mType;
        // mChecked picks the checked or unchecked image; it is used only by the CHILD, WARNINGS and
        // RATING_SITES rows.
        int res = item.mChecked ? R.drawable.img_check_on : R.drawable.img_check_off;
        switch (type) {
        case SEARCH: {
            v = LayoutInflater.from(getContext()).inflate(R.layout.settings_item_search, parent,
                                                          false);
            TextView tv = (TextView) v.findViewById(R.id.settings_item_search_engine_title);
            // Only the title is disabled; the current engine name in the same row keeps its normal
            // look.
            tv.setEnabled(!mChildModeEnabled);
            tv = (TextView) v.findViewById(R.id.settings_item_search_engine_current_value);
            tv.setText(item.mTitle);
            break;
        }
        case CHILD: {
            v = LayoutInflater.from(getContext()).inflate(R.layout.settings_item_child, parent,
                                                          false);

            ImageView iv = (ImageView) v.findViewById(R.id.settings_checkbox_img);
            iv.setImageDrawable(getContext().getResources().getDrawable(res));
            break;
        }
        case WARNINGS: {
            v = LayoutInflater.from(getContext()).inflate(R.layout.settings_item_warning, parent,
                                                          false);

            TextView tv = (TextView) v.findViewById(R.id.settings_item_title_w);
            // WARNINGS keeps the title text from the layout and only changes its enabled state.
            // RATING_SITES uses the same layout but sets its title and is never disabled.
            tv.setEnabled(!mChildModeEnabled);

            ImageView iv = (ImageView) v.findViewById(R.id.settings_checkbox_img_w);
            iv.setImageDrawable(getContext().getResources().getDrawable(res));
            break;
        }
        case RATING_SITES: {
            v = LayoutInflater.from(getContext()).inflate(R.layout.settings_item_warning, parent,
                                                          false);

            TextView tv = (TextView) v.findViewById(R.id.settings_item_title_w);
            tv.setText(item.mTitle);

            ImageView iv = (ImageView) v.findViewById(R.id.settings_checkbox_img_w);
            iv.setImageDrawable(getContext().getResources().getDrawable(res));
            break;
        }
        case SIMPLE_CACHE:
        case SIMPLE_HISTORY:
        case SIMPLE_IMPORT:
        case SIMPLE_MORE_APPS:
        case SIMPLE_ABOUT: {
            v = LayoutInflater.from(getContext()).inflate(R.layout.settings_item_simple, parent,
                                                          false);
            TextView tv = (TextView) v.findViewById(R.id.ui_settings_title);
            tv.setText(item.mTitle);
            break;
        }
        default:
            break;
        }
        return v;
    }

    @Override
    public boolean isEnabled(int position) {
        SettingsItem item = getItem(position);
        SettingType type = item.mType;
        // Returns false only for SEARCH or WARNINGS rows while children mode is on. Example: a
        // SEARCH row in children mode gives !(true) || !true, which is false.
        return !(type == SettingType.SEARCH || type == SettingType.WARNINGS) || !mChildModeEnabled;

    }

    public void setChildModeEnabled(boolean enabled) {
        mChildModeEnabled = enabled;
    }
}
