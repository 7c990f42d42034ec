/*
 * Shows a list of app choices; tapping a row starts that entry's stored intent and then calls
 * remove2, and tapping the background calls remove2 without launching anything. The adapter is
 * built here with no data. The click handler reads the separate items list by row position, so
 * items must be filled in the same order as the adapter's rows before the user can tap.
 */
package com.quarevel.lib.appchooser;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quarevel.lib.R;
import com.quarevel.lib.appchooser.AppChooserAdapter;
import com.quarevel.lib.appchooser.AppChooserElement;

import com.quarevel.lib.ui.BaseFragment;

import java.util.ArrayList;

public class AppChooserFragment extends BaseFragment {

    public AppChooserAdapter adapter;
    public ListView listView;
    public ArrayList<AppChooserElement> items;
    public View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view takes the clicks outside the list, so a background tap ends the chooser.
        rootView = inflater.inflate(R.layout.kmlib_fragment_appchooser, null);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove2();
            }
        });

        listView = (ListView) rootView.findViewById(R.id.kmlib_fragment_appchooser_listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    final int position,
                                    long id) {
                // Indexes items, not the adapter, by the tapped row position.
                Intent i = items.get(position).startIntent;
                startActivity(i);
                remove2();
            }
        });

        adapter = new AppChooserAdapter(getActivity(), null);
        listView.setAdapter(adapter);

        return rootView;
    }

}
