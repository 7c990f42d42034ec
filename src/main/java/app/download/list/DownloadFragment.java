/*
 * Hosts the downloads screen: it inflates a phone or tablet layout and wires the header buttons to
 * the DownloadPresenter held in actions. It attaches a DownloadListAdapter and, on non-phone
 * devices, a CategoryAdapter over a fixed category list. actions must be assigned before
 * onCreateView, since both adapters take it at construction and every handler casts it to
 * DownloadPresenter. onStart gives the presenter a Timer that runs RefreshTask every two seconds,
 * and onStop cancels it and clears the presenter's subscriptions, so refreshing only happens
 * between those two calls.
 */
package app.download.list;

import android.animation.LayoutTransition;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.Analytics;
import app.browser.ui.PopupStack;
import app.browser.ui.ShellDialog;
import app.di.DeviceType;
import app.download.ui.DownloadCategory;
import app.download.ui.DownloadPresenter;
import app.download.ui.DownloadView;
import app.download.ui.RefreshTask;
import app.util.BrowserUtils;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import ru.velralin.browser.R;
import ru.velralin.browser.app.KMApplication;

public class DownloadFragment extends Fragment implements DownloadListener2 {
    public DownloadListAdapter adapter;

    public View headerView;
    public ImageView backButton;
    public TextView titleView;
    public View deleteButton;
    public View emptyView;
    public RecyclerView recyclerView;
    public RecyclerView categoryRecyclerView;

    public FragmentManager dialogManager;
    public DownloadView actions;
    public PopupStack popupStack;

    public List<DownloadCategory> categories;

    {
        // The list is built in a fixed order with ALL first, which matches CategoryAdapter's
        // default selected index of 0.
        categories = new ArrayList<>();
        categories.add(DownloadCategory.ALL);
        categories.add(DownloadCategory.PAGES);
        categories.add(DownloadCategory.VIDEO);
        categories.add(DownloadCategory.AUDIO);
        categories.add(DownloadCategory.PICTURES);
        categories.add(DownloadCategory.DOCUMENTS);
        categories.add(DownloadCategory.OTHER);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Phones get the single-list layout; any other screen type gets the tablet layout, in
        // which the category list is looked up further down.
        int resLayout = KMApplication.instance.screenType == DeviceType.PHONE ?
                R.layout.ui_download_list_fragment :
                R.layout.ui_download_list_fragment_tablet;

        ViewGroup content = (ViewGroup) inflater.inflate(resLayout, container, false);
        LayoutTransition t = new LayoutTransition();
        // A zero delay makes new views appear at once.
        t.setStartDelay(LayoutTransition.APPEARING, 0);
        // The 150 ms duration applies to every transition type and matches the change animations
        // of both lists below.
        t.setDuration(150);
        content.setLayoutTransition(t);
        // head layout
        headerView = content.findViewById(R.id.ui_download_list_head_layout);
        backButton = headerView.findViewById(R.id.ui_main_head_back_window_btn);
        // The header handlers cast actions at click time, so they act on whatever presenter is
        // assigned at that moment.
        backButton.setOnClickListener(v -> ((DownloadPresenter) actions).onBackPressed());
        titleView = headerView.findViewById(R.id.ui_main_head_title);
        titleView.setText(R.string.settings_downloads);

        deleteButton = content.findViewById(R.id.ui_main_head_delete_btn);
        deleteButton.setOnClickListener(v -> ((DownloadPresenter) actions).confirmDelete());

        emptyView = content.findViewById(R.id.download_empty_view);
        adapter = new DownloadListAdapter(actions);

        // Recycler downloads
        recyclerView = content.findViewById(R.id.download_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.getItemAnimator().setChangeDuration(150);
        recyclerView.setAdapter(adapter);

        // Recycler categories
        if (KMApplication.instance.screenType != DeviceType.PHONE) {
            categoryRecyclerView = content.findViewById(R.id.category_recycler_view);
            LinearLayoutManager layoutManager2 = new LinearLayoutManager(getContext());
            categoryRecyclerView.setLayoutManager(layoutManager2);
            categoryRecyclerView.getItemAnimator().setChangeDuration(150);
            categoryRecyclerView.setAdapter(new CategoryAdapter(categories, actions));
        }
        // The empty view starts hidden whatever the list contents.
        emptyView.setVisibility(View.GONE);
        return content;
    }

    @Override
    public void onStop() {
        DownloadPresenter presenter = (DownloadPresenter) actions;
        // timer is set to null after cancel, so a fresh Timer is needed on the next onStart; calling
        // this twice in a row throws on null.
        presenter.timer.cancel();
        presenter.timer = null;
        presenter.subscriptions.clear();
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        DownloadPresenter presenter = (DownloadPresenter) actions;
        // Refresh the download list every 2 seconds while visible
        presenter.timer = new Timer();
        // A delay of 0 runs the first refresh at once; it then repeats every 2000 ms on the
        // Timer's own background thread.
        presenter.timer.schedule(new RefreshTask(presenter), 0L, 2000L);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The guard matches onCreateView, since categoryRecyclerView is only assigned on non-phone
        // devices. Width and weight are reread because those resources can differ per
        // configuration, and the existing params object is changed in place.
        if (KMApplication.instance.screenType != DeviceType.PHONE) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) (categoryRecyclerView
                    .getLayoutParams());
            params.width = BrowserUtils.getDimenPx(R.dimen.download_categories_width);
            params.weight = getContext().getResources().getInteger(R.integer.download_categories_weight);
        }
    }

    /**
     * Resets the header to its default look: downloads title in black, standard back icon, light
     * grey background and the delete button hidden.
     */
    public void applyHeaderStyle() {
        titleView.setText(R.string.settings_downloads);
        titleView.setTextColor(BrowserUtils.getColorCompat(R.color.black));
        backButton.setImageResource(R.drawable.ic_btn_head_back);
        headerView.setBackgroundColor(BrowserUtils.getColorCompat(R.color.light_grey_background));
        deleteButton.setVisibility(View.GONE);
    }

    /**
     * Dialog callback; the dialog and button arguments are ignored, and the presenter deletes the
     * current selection.
     */
    public void onClearConfirmed(ShellDialog dialog, ShellDialog.ButtonType buttonType) {
        ((DownloadPresenter) actions).deleteSelected();
    }

    /**
     * Dialog callback for one item: the presenter deletes it, and an analytics event is logged
     * afterwards.
     */
    public void onDeleteConfirmed(DownloadItem item,
                                  ShellDialog dialog, ShellDialog.ButtonType buttonType) {
        ((DownloadPresenter) actions).deleteItem(item);
        Analytics.logReloadDownloadFile();
    }
}
