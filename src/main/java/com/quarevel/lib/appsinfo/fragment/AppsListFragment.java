/*
 * Lists apps and opens one when it is tapped. If its package is installed, the package's launch
 * intent is used; otherwise its appUrl is opened with a VIEW intent. Each tap logs an event named
 * after the app's English name. Each time the view is created, a non-empty pendingSource is
 * logged, followed by "open_more_apps".
 */
package com.quarevel.lib.appsinfo.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quarevel.lib.R;
import com.quarevel.lib.appsinfo.AppInfo;
import com.quarevel.lib.appsinfo.model.App;
import com.quarevel.lib.statistics.StatsManager;
import com.quarevel.lib.ui.BaseFragment;
import com.quarevel.lib.util.PackageUtil;

import java.util.ArrayList;

/**
 * Fragment for showing list of apps
 */
public class AppsListFragment extends BaseFragment {

    public View rootView;
    public AppsInfoAdapter adapter;
    public ListView listView;
    /**
     * Read by position in the click handler, while the adapter gets its own initially empty
     * AppInfo list, so this list must follow the adapter's row order.
     */
    public ArrayList<App> apps;

    /**
     * Optional event name for where the screen was opened from; it is logged on each view creation
     * while it stays set.
     */
    public String pendingSource = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final
    Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.kmlib_fragment_list_apps, null);
        listView = (ListView) rootView.findViewById(R.id.ui_fr_more_listview_main);
        adapter = new AppsInfoAdapter(getActivity(), R.layout.kmlib_item_list_apps,
                new ArrayList<AppInfo>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position,
                                    long id) {
                Intent i = null;
                // Checks installation by the entry's appId, which is also the package name passed
                // to the launch intent lookup.
                if (PackageUtil.isAppInstalled(getActivity(), apps.get(position).appId)) {
                    i = getActivity().getPackageManager().
                            getLaunchIntentForPackage(apps.get(position).appId);

                } else {
                    // Not installed: the app's URL is opened with a VIEW intent.
                    String appUrl = apps.get(position).appUrl;
                    i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(appUrl));
                }

                String name = apps.get(position).name.eng;
                // For an English name of "Maps", the logged event is "more_apps_Maps".
                StatsManager.logEvent("more_apps_" + name);
                startActivity(i);
            }
        });
        // Null and empty values are both skipped.
        if (pendingSource!=null && pendingSource.length()>0){
            StatsManager.logEvent(pendingSource);
        }
        StatsManager.logEvent("open_more_apps");
        return rootView;
    }
}
