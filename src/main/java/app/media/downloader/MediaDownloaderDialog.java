/*
 * Fragment that lists the media found for download and sends row clicks to the download manager.
 * setupViews does the wiring: it sets itself as the manager's view and points a fresh
 * DownloaderAdapter at the downloader's live item list. It also reuses or builds the thumbnail
 * cache and Picasso kept on the downloader, and starts resolving metadata for temporary items.
 * onConfigurationChanged re-inflates the layout and runs setupViews again, and onBackPressed
 * clears the manager's view reference.
 */
package app.media.downloader;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.Analytics;
import app.analytics.AnalyticsEvent;
import app.media.download.MediaDownloader;
import app.media.download.MediaInfoResolver;
import app.media.download.MediaItem;
import app.download.manager.DownloadListener2;
import app.download.manager.DownloadTarget;
import app.download.manager.ItemChangedSubscriber;
import app.download.manager.DownloadManager2;
import app.browser.ui.BrowserController;
import app.browser.ui.BrowserFragment;
import app.util.BrowserUtils;

import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import ru.velralin.browser.R;
import ru.velralin.browser.app.KMApplication;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MediaDownloaderDialog extends BrowserFragment implements DownloaderView {
    public FrameLayout container;
    public DownloadTarget presenter;
    public View stopButton;
    public DownloaderAdapter adapter;

    /**
     * Looks the fragment up by the same tag that showDialog uses, giving null when none is
     * attached.
     */
    public static MediaDownloaderDialog findDialog(FragmentManager fragmentManager) {
        return (MediaDownloaderDialog) fragmentManager.findFragmentByTag("media_downloader_dialog");
    }

    public static MediaDownloaderDialog showDialog(FragmentManager fragmentManager) {
        MediaDownloaderDialog dialog = (MediaDownloaderDialog) fragmentManager.findFragmentByTag("media_downloader_dialog");
        // Only one fragment is added under the tag, and later calls return the one found. The
        // transaction is committed, not executed at once, so the returned fragment may not be
        // attached yet.
        if (dialog == null) {
            dialog = new MediaDownloaderDialog();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.ui_main_top_container, dialog, "media_downloader_dialog");
            transaction.commit();
        }
        return dialog;
    }

    @Override
    public boolean onBackPressed() {
        // The presenter is cast to DownloadManager2 here and in setupViews, so the object from
        // tabManager has to be of that type.
        DownloadManager2 mediaPresenter = (DownloadManager2) presenter;
        Analytics.logEvent(AnalyticsEvent.MEDIA_DOWNLOADER_CLOSE);
        // Undoes the registration made in setupViews.
        mediaPresenter.view = null;
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken from the inherited tabManager before any view exists, because setupViews reads it.
        presenter = tabManager.getDownloadManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The FrameLayout stays in place as the fragment's root view; only its child is swapped
        // when the configuration changes.
        this.container = new FrameLayout(getActivity());
        View layout = inflater.inflate(R.layout.ui_dialog_media_downloader, null);
        this.container.addView(layout);

        return this.container;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The layout is inflated again so resources for the new configuration apply, then
        // setupViews wires it, which builds a new adapter and starts another metadata pass.
        container.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.ui_dialog_media_downloader, null);
        container.addView(layout);
        setupViews(this.container);

    }

    public void onItemChanged(MediaItem item) {
        // Payload 667 makes the matching row show its downloaded state without a full rebind.
        adapter.notifyItemChanged(adapter.items.indexOf(item), 667);
    }

    public void hideStopButton() {
        stopButton.setVisibility(View.GONE);
    }

    public final void setupViews(View view) {
        // Shared by the area outside the panel and the OK button: both pass back to the browser
        // controller and then close the manager.
        View.OnClickListener onOffsetClickListener = (View v) -> {
            ((BrowserController) tabManager.getController()).onBackPressed();
            ((DownloadManager2) presenter).close();
        };
        view.findViewById(R.id.ui_dialog_media_offset_layout).setOnClickListener(onOffsetClickListener);
        adapter = new DownloaderAdapter((DownloadListener2) presenter);
        RecyclerView recyclerView = view.findViewById(R.id.ui_dialog_media_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        ((TextView) view.findViewById(R.id.ui_dialog_media_title)).setText(BrowserUtils.getStringById(R.string.media_downloader_dialog_title));
        view.findViewById(R.id.ui_dialog_media_ok_button).setOnClickListener(onOffsetClickListener);
        // The downloads button opens the browser's downloads screen through the host's navigator.
        view.findViewById(R.id.ui_dialog_media_downloads_button).setOnClickListener((View v) -> {
            ((BrowserController) getHostActivity().getNavigator()).showDownloads();
        });
        stopButton = view.findViewById(R.id.dialog_media_stop_button);
        // The stop button asks the presenter to clear all tasks.
        stopButton.setOnClickListener((View v) -> ((DownloadListener2) presenter).onClearAll());

        DownloadManager2 mediaPresenter = (DownloadManager2) presenter;
        Analytics.logEvent(AnalyticsEvent.MEDIA_DOWNLOADER_OPEN);
        // Stays registered as the manager's view until onBackPressed clears it.
        mediaPresenter.view = this;
        MediaDownloader downloader = (MediaDownloader) mediaPresenter.controller;
        List<MediaItem> items = downloader.items;
        LruCache thumbnailCache = downloader.thumbnailCache;
        // The thumbnail cache is made lazily and kept on the downloader, so later openings share the one
        // instance.
        if (thumbnailCache == null) {
            thumbnailCache = new LruCache(KMApplication.getAppContext());
            downloader.thumbnailCache = thumbnailCache;
        }

        // Picasso instance that takes video thumbnails from ThumbnailLoader; made once and kept on
        // the downloader with its cache, so later openings start no more of its threads.
        if (downloader.thumbnailPicasso == null) {
            downloader.thumbnailPicasso = new Picasso.Builder(KMApplication.getAppContext()).downloader(new ThumbnailLoader()).memoryCache(thumbnailCache).build();
        }
        adapter.picasso = downloader.thumbnailPicasso;

        // The adapter shares the downloader's list rather than a copy, so items the page adds show
        // up once the adapter is notified.
        adapter.items = items;
        adapter.notifyDataSetChanged();
        // Temporary items get their metadata resolved on the io scheduler; results come back on
        // the main thread through the presenter. The io thread walks a copy, since the page may
        // still add items to the list meanwhile.
        Observable.from(new ArrayList<>(((MediaDownloader) mediaPresenter.controller).items))
                .filter(MediaDownloader::isTemporary)
                .map(new MediaInfoResolver())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ItemChangedSubscriber(mediaPresenter));

    }

}
