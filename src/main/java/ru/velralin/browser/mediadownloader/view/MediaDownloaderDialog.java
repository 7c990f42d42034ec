/*
 * Shows the media download list in the main top container and acts as the view for a download
 * presenter taken from the page controller. The presenter is fetched in onCreate and bound in
 * setupViews through attachView. It then drives the list through setItems, the per-item callbacks
 * and the stop-button show and hide calls. The layout is inflated inside a FrameLayout wrapper, so
 * a configuration change can swap the inner layout and run setupViews again. The Picasso instance
 * the adapter uses for images is kept in static fields shared by every instance of this dialog.
 */
package ru.velralin.browser.mediadownloader.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import base.common.content.res.ResourceStrings;

import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

import java.util.List;

import app.media.download.MediaItem;
import app.download.manager.DownloadListener2;
import app.download.manager.DownloadManager2;
import core.browser.app.media.view.ImageDownloader;
import app.media.downloader.DownloaderAdapter;
import app.media.downloader.DownloaderView;
import app.browser.ui.BrowserController;

import ru.velralin.browser.R;
import ru.velralin.browser.app.KMApplication;
import ru.velralin.browser.ui.BaseSearchFragment;

/*
Диалог загрузки медиафайлов. Появляется поверх страницы.
 */
public class MediaDownloaderDialog extends BaseSearchFragment implements DownloaderView {

    /**
     * Fragment tag that find and findOrCreate use to locate the single instance in the fragment
     * manager.
     */
    public static final String TAG = "media_downloader_dialog";

    public static MediaDownloaderDialog find(FragmentManager fragmentManager) {
        return (MediaDownloaderDialog) fragmentManager.findFragmentByTag(TAG);
    }

    /**
     * Returns the existing dialog, or adds a new one that replaces whatever occupies the main top
     * container. The transaction is committed, not executed at once, so find may still return null
     * until the fragment manager runs it.
     */
    public static MediaDownloaderDialog findOrCreate(FragmentManager fragmentManager) {
        MediaDownloaderDialog fragment = find(fragmentManager);
        if (fragment == null) {
            fragment = new MediaDownloaderDialog();
            fragmentManager.beginTransaction()
                    .replace(R.id.ui_main_top_container, fragment, TAG)
                    .commit();
        }
        return fragment;
    }

    public DownloaderAdapter adapter;
    public DownloadManager2 presenter;
    public FrameLayout container;
    public View stopButton;

    private static Picasso sharedPicasso;
    private static LruCache sharedPicassoCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupViews and isBackHandled both use the presenter, so it must be set here, before the
        // view exists; pageController is inherited from the base fragment.
        presenter = pageController.getPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated layout sits inside this wrapper so onConfigurationChanged can remove it and
        // add a new one without replacing the fragment's root view.
        this.container = new FrameLayout(getActivity());
        View view = inflater.inflate(R.layout.ui_dialog_media_downloader, null);
        this.container.addView(view);
        return this.container;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }

    @Override
    public boolean isBackHandled() {
        presenter.close(); // tell the analytics that we were canceled
        // Returning false leaves back handling to the caller, and the presenter has been closed
        // either way.
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Clears the old layout and inflates it again so resources for the new configuration are
        // picked up. setupViews then builds a new adapter and attaches this view to the presenter
        // once more.
        container.removeAllViews();

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.ui_dialog_media_downloader, null);
        container.addView(view);
        setupViews(container);
    }

    public final void setupViews(View root) {
        // The offset area and the OK button share this listener, which navigates back first and
        // then closes the presenter.
        View.OnClickListener closeListener = v -> {
            BrowserController navigator = (BrowserController) pageController.getNavigator();
            navigator.onBackPressed();
            presenter.close();
        };
        root.findViewById(R.id.ui_dialog_media_offset_layout).setOnClickListener(closeListener);

        // The presenter is cast to DownloadListener2 here and in the stop handler, so the
        // presenter from the page controller must implement that interface.
        adapter = new DownloaderAdapter((DownloadListener2) presenter);
        RecyclerView recycler = root.findViewById(R.id.ui_dialog_media_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);

        TextView title = root.findViewById(R.id.ui_dialog_media_title);
        title.setText(ResourceStrings.get(R.string.media_downloader_dialog_title));

        root.findViewById(R.id.ui_dialog_media_ok_button).setOnClickListener(closeListener);

        root.findViewById(R.id.ui_dialog_media_downloads_button).setOnClickListener(v -> {
            // Uses the host activity's navigator, whereas the close listener uses the page
            // controller's navigator.
            BrowserController navigator = (BrowserController) getHostActivity().getNavigator();
            navigator.showDownloads();
        });

        stopButton = root.findViewById(R.id.dialog_media_stop_button);
        stopButton.setOnClickListener(v -> {
            ((DownloadListener2) presenter).onClearAll();
        });

        // Attaching comes last so that any callback the presenter makes finds the adapter and the
        // stop button already set.
        presenter.attachView(this);
    }

    @Override
    public void onItemAdded(MediaItem item) {
        // The position is looked up in the adapter's current list by equals. The integer goes to
        // notifyItemChanged as a payload for a partial rebind of that row. The three callbacks
        // below follow the same pattern with different payload values.
        int position = adapter.items.indexOf(item);
        adapter.notifyItemChanged(position, Integer.valueOf(669));
    }

    @Override
    public void onItemPaused(MediaItem item) {
        int position = adapter.items.indexOf(item);
        adapter.notifyItemChanged(position, Integer.valueOf(668));
    }

    @Override
    public void onItemResumed(MediaItem item) {
        int position = adapter.items.indexOf(item);
        adapter.notifyItemChanged(position, Integer.valueOf(670));
    }

    @Override
    public void onItemFinished(MediaItem item) {
        int position = adapter.items.indexOf(item);
        adapter.notifyItemChanged(position, Integer.valueOf(667));
    }

    @Override
    public void setItems(List<MediaItem> items, LruCache memoryCache) {
        // One Picasso instance is kept and reused while the memory cache stays the same; it uses
        // the shared memory cache and the ImageDownloader request handler.
        if (sharedPicasso == null || sharedPicassoCache != memoryCache) {
            // Worked case: the first call builds an instance for cache A, and a second call with A
            // reuses it. A call with cache B shuts down the old instance before building a new one
            // for B.
            if (sharedPicasso != null) {
                sharedPicasso.shutdown();
            }
            Picasso.Builder builder = new Picasso.Builder(KMApplication.getAppContext());
            builder.memoryCache(memoryCache);
            builder.addRequestHandler(new ImageDownloader());
            sharedPicasso = builder.build();
            sharedPicassoCache = memoryCache;
        }
        // The Picasso instance and the items are replaced together, then the whole list is
        // rebound.
        adapter.picasso = sharedPicasso;
        adapter.items = items;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDataChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showStopButton() {
        // The presenter alone controls the stop button's visibility through this method and
        // hideStopButton.
        stopButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideStopButton() {
        stopButton.setVisibility(View.GONE);
    }
}
