/*
 * Shows a two-entry popup menu (more apps, about) over a background that hides the fragment when
 * touched. onCreate builds the entries once from localized strings and wraps them in MenuAdapter,
 * which onCreateView attaches to the list. Each time the fragment is resumed or shown again, the
 * list takes focus and the adapter redraws its rows.
 */
package com.quarevel.lib.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quarevel.lib.R;
import app.rate.LocaleHelper;

import java.util.ArrayList;
import java.util.List;

public class ActionBarMenuFragment extends BaseFragment {

	public View background;
	public ListView listView;
	public ArrayList<String> menuItems;
	public MenuAdapter menuAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The list and adapter are built only when menuItems was not set before onCreate; a caller
		// that sets menuItems must also set menuAdapter.
		if (menuItems == null) {
			menuItems = new ArrayList<String>();
			menuItems.add(LocaleHelper.getInstance().getString(R.string.kmlib_more_apps));
			menuItems.add(LocaleHelper.getInstance().getString(R.string.kmlib_about));

			menuAdapter = new MenuAdapter(getActivity(),
					R.layout.kmlib_item_actionbar_menu_fragment,
					menuItems);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.kmlib_fragment_actionbar_menu, null);
		
		background = v.findViewById(R.id.fragment_actionbar_menu_bg);
		background.setPadding(0, 0, 0, 0);
		background.setOnTouchListener(new View.OnTouchListener() {

			@Override
            public boolean onTouch(View v, MotionEvent event) {

				// Any touch on the background, including outside the list, hides the menu and
				// consumes the event.
				hide2();
	            return true;
			}
		});
		
		listView = (ListView) v.findViewById(R.id.fragment_actionbar_menu_listview);
		listView.setAdapter(menuAdapter);
		listView.setOnItemClickListener(null);
		
		return v;
	}

	@Override
    public void onHiddenChanged(boolean hidden) {

	    super.onHiddenChanged(hidden);
	    
	    // Focus and redraw happen only when the fragment turns visible while attached to an
	    // activity.
	    if (hidden == false && isAdded()) {
			listView.requestFocus();
			menuAdapter.notifyDataSetChanged();
	    }
    }
	
	@Override
	public void onResume() {
		
		super.onResume();
		// The same refresh as in onHiddenChanged, so the list is current when the screen returns
		// to the foreground.
		if (isAdded()) {
			listView.requestFocus();
			menuAdapter.notifyDataSetChanged();
		}
	}

	public class MenuAdapter extends ArrayAdapter<String> {
		
		public LayoutInflater inflater;

		public MenuAdapter(Context context, int textViewResourceId, List<String> objects) {
			
			super(context, textViewResourceId, objects);
			
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public long getItemId(int position) {
			// The id is the text's hash, so two entries with the same text share an id.
			return getItem(position).hashCode();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View v = convertView;
			
			// A recycled row is reused when one is given; a new row is inflated only otherwise.
			if (v == null) {
				v = inflater.inflate(R.layout.kmlib_item_actionbar_menu_fragment, null);
			}
			
			TextView textView = (TextView) v.findViewById(R.id.item_actionbar_menu_fragment_text);
			textView.setText(getItem(position));
			
			return v;
		}

	}

}
