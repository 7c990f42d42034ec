/*
 * Shows a one-time "what's new" fragment in the main top container that plays a looping bundled
 * video and offers a media-downloader toggle. The OK button logs how long the dialog stayed open,
 * calls remove2 and persists the whats-new flag as false. openTimeMillis is shared between the
 * lifecycle callbacks that set it and the click handler that turns it into a duration. The video
 * starts only after the TextureView reports its surface. The root view becomes opaque when the
 * first frame renders, or on a playback error, when a static preview replaces the video.
 */
package ru.velralin.browser.ui.whatsnew;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

import lib.browser.app.settings.UiSettings;
import app.download.manager.DownloadManager2;
import app.analytics.Analytics;
import app.analytics.AnalyticsEvent;

import ru.velralin.browser.R;
import ru.velralin.browser.ui.BaseSearchFragment;

public class WhatsNewDialog extends BaseSearchFragment implements TextureView.SurfaceTextureListener {

    public static WhatsNewDialog showWhatsNewDialog(FragmentManager fragmentManager) {
        // Reusing the fragment found under the tag keeps repeated calls from stacking copies;
        // replace clears whatever else sits in the container.
        WhatsNewDialog dialog = (WhatsNewDialog) fragmentManager.findFragmentByTag("whats_new_dialog");
        if (dialog == null) {
            dialog = new WhatsNewDialog();
            fragmentManager.beginTransaction()
                    .replace(R.id.ui_main_top_container, dialog, "whats_new_dialog")
                    .commit();
        }
        return dialog;
    }
    
    public MediaPlayer mediaPlayer;

    public long openTimeMillis;

    public View rootView;

    public TextureView videoView;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openTimeMillis = System.currentTimeMillis();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.ui_dialog_whats_new, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarting the clock on every resume means the logged duration counts only from the
        // latest resume, not from creation.
        openTimeMillis = System.currentTimeMillis();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;

        Analytics.logEvent(AnalyticsEvent.WHATS_NEW_IS_SHOWN);
        ((TextView) rootView.findViewById(R.id.ui_dialog_whats_new_button)).setOnClickListener(v -> {
            // The field is overwritten with the elapsed milliseconds, which are then truncated to
            // whole seconds: 2500 ms gives 2.
            openTimeMillis = System.currentTimeMillis() - openTimeMillis;
            int durationSeconds = Math.round(openTimeMillis / 1000);
            HashMap<String, String> data = new HashMap<>();
            data.put("duration", String.valueOf(durationSeconds));
            Analytics.logEventWithParams(AnalyticsEvent.WHATS_NEW_OK_CLICK, data);
            remove2();
            UiSettings uiSettings = ServiceLocator.getUiSettings();
            uiSettings.enableWhatsNew = false;
            // The flag is written to preferences with apply, so it persists asynchronously after
            // the in-memory change.
            uiSettings.storage.getPreferences().edit().putBoolean("ENABLE_WHATS_NEW", uiSettings.enableWhatsNew).apply();
        });

        CheckBox checkbox = rootView.findViewById(R.id.ui_dialog_whats_new_checkbox);
        // The checkbox mirrors and writes the media downloader's enabled state directly.
        checkbox.setChecked(((DownloadManager2) ServiceLocator.getMediaDownloadSettings()).enabled);
        checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> ((DownloadManager2) ServiceLocator.getMediaDownloadSettings()).setMediaDownloaderEnabled(isChecked));

        videoView = view.findViewById(R.id.ui_dialog_whats_new_video);
        // Registering this fragment as the listener defers all player setup until the surface
        // exists.
        videoView.setSurfaceTextureListener(this);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mediaPlayer = new MediaPlayer();
        try {
            // Bundled video resource addressed by its numeric id
            Uri videoUri = Uri.parse("android.resource://" + getContext().getPackageName() + "/2131623938");
            mediaPlayer.setDataSource(getContext(), videoUri);
        } catch (Exception e) {
            remove2();
            return;
        }
            mediaPlayer.setSurface(new Surface(surface));
            mediaPlayer.setLooping(true);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(mp -> {
                LinearLayout.LayoutParams videoLayoutParams = (LinearLayout.LayoutParams) videoView.getLayoutParams();
                // Height is the surface width divided by the video's aspect ratio: a 1080 px wide
                // surface and a 1920x1080 video give 1080 / 1.778 = 607 px.
                videoLayoutParams.height = (int) (width / ((float) mp.getVideoWidth() / mp.getVideoHeight()));
                videoView.setLayoutParams(videoLayoutParams);

                mp.start();
                mp.setOnInfoListener((mp1, what, extra) -> {
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        // Returning true marks the rendering-start event as handled; other info
                        // events fall through.
                        rootView.setAlpha(1);
                        return true;
                    }
                    return false;
                });
                
            });

            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                // Returning true from the error callback keeps MediaPlayer from calling a
                // completion listener, and the preview view is shown in place of the video.
                if (mediaPlayer != null) mediaPlayer.release();
                videoView.setVisibility(View.GONE);
                rootView.findViewById(R.id.ui_dialog_whats_new_preview).setVisibility(View.VISIBLE);
                rootView.setAlpha(1);
                return true;
            });

    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Releases the player when its surface goes away.
        if (mediaPlayer != null) mediaPlayer.release();
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
    
}
