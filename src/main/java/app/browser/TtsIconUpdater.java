/*
 * Resets the dialog's text-to-speech button to the play image; as a Runnable it can be handed to a
 * Handler or view to run later.
 */
package app.browser;

import ru.velralin.browser.R;

public class TtsIconUpdater implements Runnable {

    public final SavedPageDialog browser;

    public TtsIconUpdater(SavedPageDialog browser) {
        this.browser = browser;
    }

    @Override
    public void run() {
        browser.ttsButton.setImageDrawable(browser.getActivity().getResources().getDrawable(R.drawable.img_btn_head_play_tts));
    }
}
