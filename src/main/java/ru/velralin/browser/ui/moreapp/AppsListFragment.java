/*
 * Shows a list of apps; tapping a row opens that app if it is installed, or otherwise its store
 * page, and records the click under the "more" label. The rows come from the public apps field,
 * which must be filled before the view is created, because both the adapter and the click handler
 * read it. find and getOrCreate look the fragment up by the tag "more_apps_fragment", and
 * getOrCreate adds a new one into fragment_container when none is found.
 */
package ru.velralin.browser.ui.moreapp;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quarevel.lib.appsinfo.AppInfo;
import com.quarevel.lib.appsinfo.fragment.AppsInfoAdapter;
import com.quarevel.lib.util.PackageUtil;
import com.quarevel.lib.ui.BaseFragment;

import java.util.ArrayList;

import ru.velralin.browser.R;
import app.analytics.Analytics;

public class AppsListFragment extends BaseFragment {
    public static final String TAG = AppsListFragment.class.getName();
    private ListView listView;
    /**
     * The adapter and the click listener share this list, so a row position in the ListView is
     * also an index into it.
     */
    public ArrayList<AppInfo> apps;
    private AppsInfoAdapter adapter;
    private View rootView;

    public static AppsListFragment find(FragmentManager fm) {
        AppsListFragment fragment = (AppsListFragment) fm
                .findFragmentByTag("more_apps_fragment");
        return fragment;
    }

    /**
     * commit() only schedules the transaction, so a find() call right after creation can still
     * return null until the fragment manager runs it.
     */
    public static AppsListFragment getOrCreate(FragmentManager fm) {
        AppsListFragment fragment = find(fm);
        if (fragment == null) {
            fragment = new AppsListFragment();
            fm.beginTransaction()
                    .replace(R.id.fragment_container, fragment, "more_apps_fragment").commit();
        }

        return fragment;


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so the view is not attached here and the fragment system
        // attaches the returned view itself.
        rootView = inflater.inflate(R.layout.ui_list_apps, null);
        listView = (ListView) rootView.findViewById(R.id.ui_fr_more_listview_main);
        adapter = new AppsInfoAdapter(getActivity(), R.layout.kmlib_item_list_apps, apps);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter was built on this same list, so position maps straight to the tapped
                // entry.
                AppInfo info = apps.get(position);
                boolean installed = PackageUtil.isAppInstalled(getActivity(),
                        info.getIdApp());
                // The click is tracked before the branch, so it is logged whether the app is
                // launched or the store is opened.
                Analytics.trackAppClick(info.getAppNameEng(), "more");
                if (installed) {
                    Intent intent = PackageUtil.getIntentForPackage(getActivity(),
                            info.getIdApp());
                    startActivity(intent);
                } else {
                    // The store intent uses the entry's URL, while the installed check and launch
                    // intent use its app id.
                    Intent intent = PackageUtil.getMarketIntent(info.getUrlApp());
                    startActivity(intent);
                }
            }
        });
        return rootView;
    }

}
