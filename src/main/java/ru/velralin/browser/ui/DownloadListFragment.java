/*
 * Shows the downloaded files in a ListView backed by a LoadFileDataAdapter, picking a phone or
 * tablet layout from the application's screen type. Tapping a row opens the file with a VIEW
 * intent if it still exists on disk. If it does not, the stored entry is marked PROBLEM and saved,
 * and a dialog offers to reload the remembered row. A ListScrollTouchHandler decides through the
 * adapter which row is prepared for delete. The adapter observes StorageLoadFileData only between
 * onResume and onPause, and its data-updated callback keeps the empty-state text in step with the
 * row count.
 */
package ru.velralin.browser.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import app.rate.LocaleHelper;

import ru.velralin.browser.BrowserActivity;
import app.di.DeviceType;
import ru.velralin.browser.app.KMApplication;
import ru.velralin.browser.R;
import ru.velralin.browser.downloader.LoadFileDataAdapter;
import ru.velralin.browser.downloader.StorageLoadFileData;
import ru.velralin.browser.downloader.TypesLoadedFile;
import ru.velralin.browser.util.Files;
import app.analytics.Analytics;
import app.analytics.AnalyticsEvent;

public class DownloadListFragment extends BaseSearchFragment {
    /**
     * Value stored in selectedPosition when no row is waiting on the reload dialog; list positions
     * start at 0, so -1 never matches a row.
     */
    private final int noSelection = -1;
    LoadFileDataAdapter adapter;
    /**
     * Row the reload dialog acts on: set just before the dialog is shown and read when its
     * positive button is pressed.
     */
    int selectedPosition;
    private TextView emptyView;
    private ListView listView;

    /**
     * Uses the same tag that attachFragment commits under, and returns null if no such fragment is
     * attached.
     */
    public static DownloadListFragment findFragment(FragmentManager fragmentManager) {
        return (DownloadListFragment)fragmentManager.findFragmentByTag("DownloadListFragment");
    }

    /**
     * Reuses an attached instance so repeated calls do not stack a second list; otherwise it
     * replaces whatever is in fragment_container. The commit is scheduled rather than run at once,
     * so a findFragment call right after may still return null.
     */
    public static DownloadListFragment attachFragment(FragmentManager fragmentManager) {
        DownloadListFragment fragment = findFragment(fragmentManager);
        if (fragment == null) {
            fragment = new DownloadListFragment();
            fragmentManager.beginTransaction().replace(R.id.fragment_container, fragment, "DownloadListFragment").commit();
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        int layoutId;
        super.onCreateView(layoutInflater, viewGroup, bundle);
        // Any screen type other than PHONE gets the tablet layout.
        if (KMApplication.instance.screenType == DeviceType.PHONE) {
            layoutId = R.layout.ui_download_list_fragment;
        } else {
            layoutId = R.layout.ui_download_list_fragment_tablet;
        }
        View inflated = layoutInflater.inflate(layoutId, viewGroup, false);
        // Kept in a field because updateEmptyView toggles it each time the adapter reports new
        // data.
        this.emptyView = (TextView) inflated.findViewById(R.id.download_textview_empty);
        // The callback shows or hides the empty text after each data change, so the empty state
        // follows the storage without polling.
        this.adapter = new LoadFileDataAdapter(getActivity(), R.layout.item_load_file_data, new OnDataUpdatedListener() {
            @Override
            public final void onDataUpdated() {
                updateEmptyView();
            }
        });
        this.listView = (ListView) inflated.findViewById(R.id.download_list_view);
        // Clearing both the divider and its height leaves the rows flush against each other.
        this.listView.setDivider(null);
        this.listView.setDividerHeight(0);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Cleared first so an index left from an earlier missing-file tap is not reused.
                selectedPosition = noSelection;
                // The stored place is parsed as a URI and its path checked on disk, so a file
                // deleted outside the app takes the else branch.
                Uri uri = Uri.parse(adapter.getItem(position).getPlaceStorage());
                if (new File(uri.getPath()).exists()) {
                    try {
                        Context activity = getActivity();
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setDataAndType(uri, Files.getTypeFile(uri).getMimeDataType());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                        // Logged only after startActivity returns. If no app handles the MIME
                        // type, the catch skips logging and the tap has no visible effect.
                        Analytics.logEvent(AnalyticsEvent.OPEN_DOWNLOAD_FILE);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    // The downloaded file is gone: mark the download as failed and offer to reload it
                    StorageLoadFileData.getInstance().getLoadFileDataByPosition(position).setType(TypesLoadedFile.PROBLEM);
                    // Saving at once keeps the PROBLEM state even if the fragment goes away before
                    // the user answers.
                    StorageLoadFileData.getInstance().saveData();
                    adapter.notifyDataSetChanged();
                    // Remembered so the positive button reloads this row; for example, tapping
                    // missing row 3 sets selectedPosition to 3.
                    selectedPosition = position;
                    AlertDialog confirmRetryDialog = new AlertDialog.Builder(getActivity()).setPositiveButton(17039370, new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialogInterface, int which) {
                            adapter.reloadFile(selectedPosition);
                            Analytics.logReloadDownloadFile();
                        }
                    }).setNegativeButton(R.string.cancel, null).setMessage(LocaleHelper.getInstance().getString(R.string.settings_message_reload_file)).create();
                    // A touch outside dismisses the dialog like Cancel, with no reload.
                    confirmRetryDialog.setCanceledOnTouchOutside(true);
                    confirmRetryDialog.show();
                }
            }
        });
        // The touch handler asks this listener to decide which row is highlighted. The highlighted
        // row is the adapter's row prepared for delete, not selectedPosition.
        ListScrollTouchHandler touchHandler = new ListScrollTouchHandler(this.listView, new ItemSelectionListener() {
            @Override
            public final boolean isSelectable(int position) {
                // A row already prepared for delete is not selectable, so a second gesture on it
                // does not call onItemSelected again.
                return adapter.getIndexPreparedItemForDelete() != position;
            }

            @Override
            public final void onItemSelected(int position) {
                adapter.setIndexPreparedItemForDelete(position);
            }
        });
        // One handler serves as both the touch and the scroll listener, so it sees the list's
        // touches and its scroll state together.
        this.listView.setOnTouchListener(touchHandler);
        this.listView.setOnScrollListener(touchHandler.getScrollListener());
        // Run once here because the adapter may already hold rows before any update callback
        // arrives.
        updateEmptyView();
        return inflated;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with addObserver in onResume, so storage changes update the list only while the
        // fragment is resumed.
        StorageLoadFileData.getInstance().deleteObserver(this.adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        StorageLoadFileData.getInstance().addObserver(this.adapter);
        // Null until onCreateView has built the view.
        if (this.listView != null) {
            this.listView.requestFocus();
        }
    }

    @Override
    protected final BrowserActivity getHostActivity() {
        return (BrowserActivity) getActivity();
    }

    final void updateEmptyView() {
        // The adapter is null until onCreateView runs, so an earlier call does nothing.
        if (this.adapter != null) {
            if (this.adapter.getCount() > 0) {
                this.emptyView.setVisibility(View.GONE);
            } else {
                this.emptyView.setVisibility(View.VISIBLE);
            }
        }
    }
}
