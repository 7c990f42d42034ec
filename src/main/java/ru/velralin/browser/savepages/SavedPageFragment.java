/*
 * Shows a saved copy of a web page in a WebView, with two modes kept in the progress field: 100
 * loads the full saved file and 101 loads its readability version. The back button and the header
 * buttons switch between these modes, and in readability mode a text-to-speech file can be read
 * aloud through TtsController. A broadcast receiver, registered in onCreate and unregistered in
 * onDestroy, refreshes the saved-page record when a readability file is written, which enables the
 * readability button and link taps. savedPage must be set before onCreateView, because that method
 * reads it and loads the full page at once.
 */
package ru.velralin.browser.savepages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import base.common.content.res.ResourceStrings;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import app.browser.TtsSettingsDialogListener;
import app.browser.HistoryEntryBase;
import app.browser.BrowserChromeClient;
import app.browser.SavedPageManager;
import app.browser.NoTouchListener;
import app.browser.BrowserWebViewClient;
import app.browser.PageActionCallback;
import app.analytics.Analytics;
import app.analytics.AnalyticsEvent;
import core.browser.app.analytics.AnalyticsSource;
import app.speech.TtsMissingDialog;
import app.speech.SpeechCompleteListener;
import app.speech.TtsInitCallback;
import app.speech.TtsController;
import app.browser.ui.BrowserController;
import core.browser.app.navigation.SearchHost;
import core.browser.app.ui.Toaster;

import ru.velralin.browser.R;
import ru.velralin.browser.readability.SaveReadabilityService;
import ru.velralin.browser.ui.BaseSearchFragment;
import ru.velralin.browser.widget.PageProgressView;

/**
 * Отображает сохраненную копию страницы в WebView.
 * Кнопка Назад в режиме readability возвращает к полной странице.
 */

public class SavedPageFragment extends BaseSearchFragment implements View.OnClickListener, SpeechCompleteListener {

    /**
     * Record for the shown page. Its filePath is the key the receiver uses to fetch it again, and
     * its readabilityPath and ttsPath decide which header buttons appear.
     */
    public HistoryEntryBase savedPage;
    /**
     * Current mode, 100 or 101, as set by showContent. Any other value, such as the initial 0,
     * counts as not readability in isBackHandled.
     */
    public int progress;
    public boolean reopenPending; // для отложенного запуска TTS
    public boolean ttsUnavailable; // не найден подходящий синтезатор

    public PageProgressView progressView;
    public ImageButton readabilityButton, ttsButton, backButton;
    public TextView titleView;
    public WebView webView;
    public TtsController ttsManager;

    public BroadcastReceiver receiver;

    /**
     * Runs when SaveReadabilityService broadcasts SAVED_ACTION. It reloads the page by file path
     * and, if a readability file now exists, shows the button and removes the touch listener that
     * blocked link navigation.
     */
    public class SavedPageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            SavedPageManager repo = SavedPageManager.getInstance();
            // Fetching again by file path picks up newly written readability and tts paths; if
            // nothing matches, the old record is kept.
            HistoryEntryBase updatedPage = repo.findByFilename(savedPage.filePath);
            if (updatedPage != null) {
                savedPage = updatedPage;
                if (!TextUtils.isEmpty(updatedPage.readabilityPath)) {
                    readabilityButton.setVisibility(View.VISIBLE);
                    webView.setOnTouchListener(null);
                }
            }
        }
    }

    /**
     * Static entry point that only forwards to the instance method.
     */
    public static void startSpeaking(SavedPageFragment fragment) {
        fragment.startSpeaking();
    }

    public static SavedPageFragment find(FragmentManager fragmentManager) {
        return (SavedPageFragment) fragmentManager.findFragmentByTag("saved_page_dialog");
    }

    /**
     * Uses the same tag as find, so a second call returns the fragment already added instead of
     * adding another one.
     */
    public static SavedPageFragment findOrCreate(FragmentManager fragmentManager) {
        SavedPageFragment fragment = find(fragmentManager);
        if (fragment == null) {
            fragment = new SavedPageFragment();
            fragmentManager.beginTransaction()
                    .replace(R.id.ui_main_top_container, fragment, "saved_page_dialog")
                    .commit();
        }
        return fragment;
    }

    public final void showContent(int progress) {
        this.progress = progress;
        // Stops any load in progress before the other mode's file is loaded into the same WebView.
        webView.stopLoading();

        // Header button sets
        switch (progress) {
            case 100: // original page
                titleView.setText(savedPage.title);
                readabilityButton.setVisibility(View.VISIBLE);
                ttsButton.setVisibility(View.GONE);
                // Full mode hides the tts button and loads the original file through
                // SavedPageManager.
                File orcFile = new File(savedPage.filePath);
                SavedPageManager.getInstance().loadSavedPage(webView, orcFile);
                break;
            case 101: // readability
                titleView.setText(ResourceStrings.get(R.string.saved_page_readability));
                readabilityButton.setVisibility(View.GONE);
                // Example: if ttsPath is set and the file exists but ttsUnavailable is true, the
                // result is false and the button stays hidden. An empty ttsPath is checked first,
                // so no File is built from it.
                boolean ttsAvailable =
                        !TextUtils.isEmpty(savedPage.ttsPath) && new File(savedPage.ttsPath).exists();
                ttsAvailable &= !ttsUnavailable; // проверка, есть ли движок
                ttsButton.setVisibility(ttsAvailable ? View.VISIBLE : View.GONE);
                // readabilityPath is not checked here. In this class, mode 101 is requested only
                // from onClick, after the file has been confirmed on disk.
                String readabilityName = savedPage.readabilityPath;
                File readabilityFile = new File(readabilityName);
                SavedPageManager.getInstance().loadSavedPage(webView, readabilityFile);
                break;
        }
    }

    public final void startSpeaking() {
        // Speech starts only in the AVAILABLE state; in any other state nothing changes, not even
        // the button icon.
        if (ttsManager.state == TtsController.TtsState.AVAILABLE) {
            ttsButton.setImageDrawable(
                    getActivity().getResources().getDrawable(R.drawable.img_btn_head_pause_tts));
            ttsManager.speak(new File(savedPage.ttsPath));
        }
    }

    public final void stopSpeaking() {
        // The engine can be null, so stop is guarded; the icon is reset to play in every case.
        if (ttsManager.textToSpeech != null) {
            ttsManager.textToSpeech.stop();
        }
        ttsButton.setImageDrawable(
                getActivity().getResources().getDrawable(R.drawable.img_btn_head_play_tts));
    }

    @Override
    public boolean isBackHandled() {
        if (progress != 101) {
            return false; // обычный полноконтентный режим
        }
        // возврат в обычный полноконтентный режим
        stopSpeaking();
        // Speech stops before leaving readability mode, since full mode hides the tts button.
        showContent(100);
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ui_main_head_back_window_btn: {
                BrowserController navigator = (BrowserController) getHostActivity().getNavigator();
                navigator.onBackPressed();
                break;
            }
            case R.id.btn_saved_page_readability: {
                // Readability mode opens only when a path is recorded and the file exists.
                // Otherwise a failure event carrying the page URL is logged and a toast is shown.
                if (!TextUtils.isEmpty(savedPage.readabilityPath)
                        && new File(savedPage.readabilityPath).exists()) {
                    Analytics.logEvent(AnalyticsEvent.READABILITY, AnalyticsSource.SAVED_PAGE);
                    showContent(101);
                } else {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("url", savedPage.url);
                    Analytics.logEventWithParams(AnalyticsEvent.READABILITY_FAIL, params);
                    Toaster.show(getContext(), R.string.saved_page_readability_not_available, 0);
                }
                break;
            }
            case R.id.btn_saved_page_tts: {
                // проверяем, не пора ли поставить TTS
                if (ttsManager.state == TtsController.TtsState.LANG_DATA_MISSING) {
                    // The missing-data dialog is queued on the search host's task queue. The
                    // toggle below still runs, and startSpeaking does nothing outside the
                    // AVAILABLE state.
                    SearchHost host = (SearchHost) pageController.getSearchHost();
                    host.taskQueue.enqueue(
                            new TtsMissingDialog(getHostActivity(), new TtsSettingsDialogListener(this))
                                    .getDialog());
                }

                // Toggles playback: an engine that is speaking is stopped, and otherwise speech is
                // started.
                if (ttsManager.textToSpeech != null && ttsManager.textToSpeech.isSpeaking()) {
                    stopSpeaking();
                } else {
                    startSpeaking();
                }
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the receiver stays active for the
        // fragment's whole lifetime, including while its view is destroyed.
        receiver = new SavedPageReceiver();
        getActivity().registerReceiver(receiver, new IntentFilter(SaveReadabilityService.SAVED_ACTION));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.ui_saved_page_fragment, container, false);

        webView = (WebView) view.findViewById(R.id.saved_page_webview);
        progressView = (PageProgressView) view.findViewById(R.id.saved_page_progress);

        titleView = (TextView) view.findViewById(R.id.ui_main_head_title);
        backButton = (ImageButton) view.findViewById(R.id.ui_main_head_back_window_btn);
        backButton.setOnClickListener(this);
        ttsButton = (ImageButton) view.findViewById(R.id.btn_saved_page_tts);
        ttsButton.setOnClickListener(this);
        readabilityButton = (ImageButton) view.findViewById(R.id.btn_saved_page_readability);
        readabilityButton.setOnClickListener(this);

        // If no engine with one of two fixed package names is installed, onInit sets
        // ttsUnavailable and hides the tts button. Because of the flag, a later showContent(101)
        // also keeps the button hidden.
        ttsManager = new TtsController(getActivity());
        ttsManager.init(new TtsInitCallback() {
            @Override
            public void onInit() {
                boolean hasEngine = false;
                if (ttsManager.textToSpeech != null) {
                    List<TextToSpeech.EngineInfo> engines = ttsManager.textToSpeech.getEngines();
                    for (TextToSpeech.EngineInfo info : engines) {
                        if (info.name.equals("com.google.android.tts") || info.name.equals("com.samsung.SMT")) {
                            hasEngine = true;
                            break;
                        }
                    }
                }
                if (!hasEngine) {
                    ttsUnavailable = true;
                    ttsButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError() {}
        }, this);

        webView.setWebViewClient(new BrowserWebViewClient(this));
        webView.setWebChromeClient(new BrowserChromeClient(this));

        // Zoom works by gesture only because the on-screen controls are turned off, and text zoom
        // follows the UI settings.
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setTextZoom(getUiSettings().textZoom);

        // Without a readability version, link taps are intercepted by NoTouchListener; the
        // receiver clears it once a readability file appears.
        if (TextUtils.isEmpty(savedPage.readabilityPath)) {
            // не даем просто по ссылкам лазить
            webView.setOnTouchListener(new NoTouchListener(this));
        }

        // The fragment always opens in full mode.
        showContent(100);

        // This has to follow showContent(100), which makes the readability button visible, so the
        // button is hidden again when no readability file is recorded yet.
        if (savedPage == null || TextUtils.isEmpty(savedPage.readabilityPath)) {
            readabilityButton.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        // Stops and releases the speech engine, then removes the receiver registered in onCreate.
        if (ttsManager.textToSpeech != null) {
            ttsManager.textToSpeech.stop();
            ttsManager.textToSpeech.shutdown();
        }
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // reopenPending asks for a fresh TTS init with PageActionCallback when the fragment starts
        // again, and the flag is cleared after a single use.
        if (reopenPending) {
            ttsManager.init(new PageActionCallback(this), this);
        }
        reopenPending = false;
    }

    @Override
    public void onStop() {
        // Speech stops whenever the fragment stops.
        stopSpeaking();
        super.onStop();
    }

    @Override
    public void onSpeechFinished() {
        // The callback may arrive off the main thread, so the icon change is posted to the UI
        // thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ttsButton.setImageDrawable(
                        getActivity().getResources().getDrawable(R.drawable.img_btn_head_play_tts));
            }
        });
    }
}
