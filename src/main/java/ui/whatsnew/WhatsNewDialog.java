/*
 * Full-screen fragment placed in the main top container that shows a looping video, a
 * media-downloader checkbox and a confirm button. The view is inflated in onCreateView and wired
 * in onViewCreated. The video starts once the TextureView reports its surface: the player prepares
 * asynchronously, then startVideo sizes the view to the video's aspect ratio and plays it. A
 * playback error swaps the video for a preview view. The root view's alpha is set to 1 when the
 * first video frame renders or when an error occurs.
 */
package ui.whatsnew;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.analytics.Analytics;
import app.analytics.AnalyticsEvent;
import app.download.manager.DownloadManager2;
import app.browser.ui.BrowserFragment;

import ru.velralin.browser.R;

public class WhatsNewDialog extends BrowserFragment implements TextureView.SurfaceTextureListener {

    private static final String TAG = "whats_new_dialog";

    /**
     * Reuses a fragment already registered under the tag; otherwise it adds a new one, replacing
     * whatever is in the top container, and the commit runs asynchronously.
     */
    public static WhatsNewDialog show(FragmentManager host) {
        WhatsNewDialog fragment = (WhatsNewDialog) host.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new WhatsNewDialog();
            FragmentTransaction transaction = host.beginTransaction();
            transaction.replace(R.id.ui_main_top_container, fragment, TAG);
            transaction.commit();
        }
        return fragment;
    }

    public View view;
    public TextureView textureView;
    public MediaPlayer mediaPlayer;
    /**
     * Set in onCreate and again in each onResume, so elapsed time counts from the latest resume.
     */
    public long startTimeMillis;


    /**
     * Subtracts the start time from the current time, stores that difference in startTimeMillis
     * and returns it in whole seconds; for example, 2500 ms gives 2.
     */
    public final int elapsedSeconds() {
        final long millis = System.currentTimeMillis();
        startTimeMillis = millis - startTimeMillis;
        return Math.round(startTimeMillis / 1000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTimeMillis = System.currentTimeMillis();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.ui_dialog_whats_new, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        startTimeMillis = System.currentTimeMillis();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        Analytics.logEvent(AnalyticsEvent.WHATS_NEW_IS_SHOWN);
        final TextView button = (TextView) this.view.findViewById(R.id.ui_dialog_whats_new_button);
        // On click, it logs the seconds spent, removes the fragment and then tells the browser
        // state to dismiss the dialog.
        button.setOnClickListener(v -> {
            Analytics.logWhatsNewOkClick(elapsedSeconds());
            remove();
            getBrowserState().dismissWhatsNew();
        });
        final CheckBox checkBox = (CheckBox) this.view.findViewById(R.id.ui_dialog_whats_new_checkbox);
        // The checkbox starts from the download manager's current flag and writes each change
        // straight back; both casts expect that manager to be a DownloadManager2.
        checkBox.setChecked(((DownloadManager2) tabManager.getDownloadManager()).enabled);
        checkBox.setOnCheckedChangeListener((compoundButton, checked) -> ((DownloadManager2) tabManager.getDownloadManager()).setMediaDownloaderEnabled(checked));
        textureView = (TextureView) view.findViewById(R.id.ui_dialog_whats_new_video);
        // Video setup waits for onSurfaceTextureAvailable, because the player needs a Surface to
        // render into.
        textureView.setSurfaceTextureListener(this);
    }

    /**
     * Creates the player for the packaged video resource and renders it into the texture's
     * surface; the width is kept so the view can be sized once the player is prepared.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, final int width, int height) {
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(getContext(), Uri.parse("android.resource://" + getContext().getPackageName() + "/2131623938"));
        } catch (Exception e) {
            // The dialog is closed if the data source cannot be set, and the lines below are
            // skipped.
            remove();
            return;
        }
        mediaPlayer.setSurface(new Surface(surfaceTexture));
        mediaPlayer.setLooping(true);
        // prepareAsync returns at once; playback begins in startVideo, called from the prepared
        // callback.
        mediaPlayer.prepareAsync();
        mediaPlayer.setOnPreparedListener(player -> startVideo(width, player));
        mediaPlayer.setOnErrorListener(this::onVideoError);
    }

    /**
     * Height follows the video's aspect ratio at the given width: at 1080 px, a 1920x1080 video
     * gives 1080 / 1.777..., about 607.5, cast to 607.
     */
    public void startVideo(int width, MediaPlayer mediaPlayer) {
        final float relation = (float) mediaPlayer.getVideoWidth() / mediaPlayer.getVideoHeight();
        final float height = width / relation;
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)textureView.getLayoutParams();
        layoutParams.height = (int) height;
        textureView.setLayoutParams(layoutParams);
        mediaPlayer.start();
        mediaPlayer.setOnInfoListener((player, what, extra) -> {
            // Only the rendering-start event is reported as handled; every other info event
            // returns false.
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                view.setAlpha(1);
                return true;
            }
            return false;
        });
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not go on to call its
     * completion listener.
     */
    public boolean onVideoError(MediaPlayer mediaPlayer, int what, int extra) {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
        }
        textureView.setVisibility(View.GONE);
        view.findViewById(R.id.ui_dialog_whats_new_preview).setVisibility(View.VISIBLE);
        view.setAlpha(1);
        return true;
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Releases the player when the surface goes away.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
}
