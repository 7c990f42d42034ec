/*
 * Shows one saved page full screen in a WebView, switching between the stored archive and its
 * readable copy, and can read the readable text aloud. page must be set before the view is built,
 * since onCreateView and setMode read it. A receiver registered in onCreate and removed in
 * onDestroy listens for the readability service and swaps in the updated entry, so the readability
 * button can appear once the copy exists. Text to speech is set up with the view and stopped on
 * pause and on leaving readable mode.
 */
package app.browser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.io.File;
import java.util.HashMap;

import app.analytics.Analytics;
import app.analytics.AnalyticsEvent;
import app.browser.ui.BrowserController;
import app.browser.ui.BrowserFragment;
import app.browser.ui.BrowserScreen;
import app.speech.SpeechCompleteListener;
import app.speech.TtsController;
import app.speech.TtsInitCallback;
import app.speech.TtsMissingDialog;
import app.speech.TtsTextTask;
import app.ui.util.ViewUtils;
import app.util.BrowserUtils;
import app.util2.ToastUtils;

import ru.velralin.browser.R;
import ru.velralin.browser.widget.PageProgressView;

public class SavedPageDialog extends BrowserFragment implements View.OnClickListener, SpeechCompleteListener {
    private static final String TAG = "saved_page_dialog";
    /**
     * Modes chosen by setMode: the saved archive or the readable copy.
     */
    private static final int MODE_SAVED = 100;
    private static final int MODE_READABILITY = 101;
    public BroadcastReceiver receiver;
    public HistoryEntryBase page;
    public WebView webView;
    public PageProgressView progressView;
    public TextView titleView;
    public ImageButton backButton;
    public ImageButton ttsButton;
    public ImageButton readabilityButton;
    public TtsController tts;
    /**
     * When true at the next resume, text to speech is set up again with PageActionCallback; each
     * resume clears it.
     */
    public boolean ttsPending;
    /**
     * Set when neither accepted engine is installed; keeps the speech button hidden in readable
     * mode.
     */
    public boolean noTtsEngine;
    public int mode;

    public SavedPageDialog() {
    }

    /**
     * The fragment tag lets this lookup find the dialog placed by showOrCreate.
     */
    public static SavedPageDialog findDialog(FragmentManager host) {
        return (SavedPageDialog) host.findFragmentByTag(TAG);
    }

    public static SavedPageDialog showOrCreate(FragmentManager host) {
        SavedPageDialog dialog = findDialog(host);
        if (dialog == null) {
            dialog = new SavedPageDialog();
            FragmentTransaction transaction = host.beginTransaction();
            transaction.replace(R.id.ui_main_top_container, dialog, TAG);
            // The commit is scheduled rather than run at once, so the returned fragment has no
            // view yet.
            transaction.commit();
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.ui_saved_page_fragment, container, false);
        webView = view.findViewById(R.id.saved_page_webview);
        progressView = view.findViewById(R.id.saved_page_progress);
        titleView = view.findViewById(R.id.ui_main_head_title);
        backButton = view.findViewById(R.id.ui_main_head_back_window_btn);
        backButton.setOnClickListener(this);
        ttsButton = view.findViewById(R.id.btn_saved_page_tts);
        ttsButton.setOnClickListener(this);
        readabilityButton = view.findViewById(R.id.btn_saved_page_readability);
        readabilityButton.setOnClickListener(this);

        tts = new TtsController(getActivity());
        tts.init(new TtsInitCallback() {
            @Override
            public void onInitSucceeded() {
                // Speech is offered only when one of the two named engines is installed; otherwise
                // the button is hidden and noTtsEngine keeps it hidden.
                boolean found = false;
                TextToSpeech textToSpeech = tts.tts;
                if (textToSpeech != null) {
                    for (TextToSpeech.EngineInfo engineInfo : textToSpeech.getEngines()) {
                        if (engineInfo.name.equals("com.google.android.tts") || engineInfo.name.equals("com.samsung.SMT")) {
                            found = true;
                            break;
                        }
                    }
                }
                if (!found) {
                    noTtsEngine = true;
                    ttsButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onInitFailed() {
            }
        }, this);


        webView.setWebViewClient(new BrowserWebViewClient(this));
        webView.setWebChromeClient(new BrowserChromeClient(this));
        WebSettings settings = this.webView.getSettings();
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setTextZoom(getBrowserState().webviewFontZoom);
        // Until a readable copy exists, touches are handled by NoTouchListener; UpdateReceiver
        // removes it once the copy arrives.
        if (TextUtils.isEmpty(page.reversedFilename)) {
            webView.setOnTouchListener(new NoTouchListener(this));
        }
        // Loads the archive; setMode also makes the readability button visible, so the check after
        // it hides the button again when there is no readable copy.
        setMode(MODE_SAVED);
        if (page == null || TextUtils.isEmpty(page.reversedFilename)) {
            readabilityButton.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // Stops speech and frees the engine before the fragment goes away.
        if (tts.tts != null) {
            tts.tts.stop();
            tts.tts.shutdown();
        }
        // Unregisters the receiver registered in onCreate; the two calls must stay paired.
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        receiver = new UpdateReceiver();
        SavedPageManager.registerSavedReceiver(getActivity(), receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ttsPending) {
            tts.init(new PageActionCallback(this), this);
        }
        ttsPending = false;
    }

    @Override
    public void onPause() {
        // Speech stops whenever the fragment is paused, so reading does not go on in the
        // background.
        stopTts();
        super.onPause();
    }

    @Override
    public boolean onBackPressed() {
        // In archive mode back is left to the host; in readable mode it stops speech, returns to
        // the archive and is consumed.
        if (mode != MODE_READABILITY) {
            return false;
        }
        stopTts();
        setMode(MODE_SAVED);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_saved_page_readability:
                // The readable copy must still be on disk; otherwise a failure event with the page
                // url is logged and a toast shown.
                boolean exist = !TextUtils.isEmpty(page.reversedFilename) && new File(page.reversedFilename).exists();
                if (exist) {
                    HashMap<String, String> eventParams = new HashMap<>();
                    eventParams.put("source", "SAVED_PAGE".toLowerCase());
                    Analytics.logEventWithParams(AnalyticsEvent.READABILITY, eventParams);
                    setMode(MODE_READABILITY);
                } else {
                    HashMap<String, String> eventParams = ViewUtils.singletonMap("url", page.url);
                    Analytics.logEventWithParams(AnalyticsEvent.READABILITY_FAIL, eventParams);
                    ToastUtils.showToast(getContext(), R.string.saved_page_readability_not_available, Toast.LENGTH_SHORT);
                }
                break;
            case R.id.btn_saved_page_tts:
                // Missing language data brings up a settings dialog, and the toggle below still
                // runs.
                if (tts.state == TtsController.TtsState.LANG_DATA_MISSING) {
                    ((BrowserScreen) tabManager.getScreen()).popupStack.addDialog(new TtsMissingDialog(getHostActivity(), new TtsSettingsDialogListener(this)).getDialog());
                }
                // The same button toggles: it stops speech in progress and starts it otherwise.
                boolean isSpeaking = tts.tts != null && tts.tts.isSpeaking();
                if (isSpeaking) {
                    stopTts();
                } else {
                    startTts();
                }
                break;
            case R.id.ui_main_head_back_window_btn:
                ((BrowserController) getHostActivity().getNavigator()).onBackPressed();
                break;
        }
    }

    /**
     * Shows page again after it was replaced; before the view exists onCreateView shows it.
     */
    public void refresh() {
        if (webView != null) {
            setMode(MODE_SAVED);
        }
    }

    public final void setMode(int newMode) {
        mode = newMode;
        // Stops any load in progress before the other file is loaded into the same WebView.
        webView.stopLoading();
        switch (mode) {
            case MODE_SAVED:
                // Archive mode hides the speech button; loadSavedPage does nothing if the file is
                // gone.
                titleView.setText(page.title);
                readabilityButton.setVisibility(View.VISIBLE);
                ttsButton.setVisibility(View.GONE);
                File savedFile = new File(page.filename);
                SavedPageManager.getInstance().loadSavedPage(webView, savedFile);
                break;
            case MODE_READABILITY:
                titleView.setText(BrowserUtils.getStringById(R.string.saved_page_readability));
                readabilityButton.setVisibility(View.GONE);
                // Speech is offered only when the text file exists and an accepted engine was
                // found.
                boolean ttsSupport = !TextUtils.isEmpty(page.ttsFilename);
                if (ttsSupport) {
                    ttsSupport = new File(page.ttsFilename).exists();
                }
                ttsButton.setVisibility(ttsSupport && !noTtsEngine ? View.VISIBLE : View.GONE);
                File readableFile = new File(page.reversedFilename);
                SavedPageManager.getInstance().loadSavedPage(webView, readableFile);
                break;
        }
    }

    public final void startTts() {
        TtsController.TtsState available = TtsController.TtsState.AVAILABLE;
        // Does nothing unless the engine reports AVAILABLE; the button shows pause while
        // TtsTextTask reads the text file.
        if (tts.state == available) {
            ttsButton.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.img_btn_head_pause_tts));
            TtsController controller = tts;
            File file = new File(page.ttsFilename);
            if (controller.state == available) {
                new TtsTextTask(controller).execute(file);
            }
        }
    }

    public final void stopTts() {
        if (tts.tts != null) {
            tts.tts.stop();
        }
        // Restores the play icon even when no engine exists.
        ttsButton.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.img_btn_head_play_tts));
    }

    public class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Looks the entry up again by filename and takes it as the current page, which is how
            // a new reversedFilename reaches this dialog.
            HistoryEntryBase entryBase = SavedPageManager.getInstance().findByFilename(page.filename);
            if (entryBase != null) {
                page = entryBase;
                if (!TextUtils.isEmpty(entryBase.reversedFilename)) {
                    readabilityButton.setVisibility(View.VISIBLE);
                    // Touches pass to the WebView again now that a readable copy exists.
                    webView.setOnTouchListener(null);
                }
            }
        }
    }

}
