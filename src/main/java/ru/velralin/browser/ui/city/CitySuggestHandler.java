/*
 * A delayed message with the given code calls CitySuggestFragment.requestSuggests with the
 * fragment's pending query.
 */
package ru.velralin.browser.ui.city;

import android.os.Handler;
import android.os.Message;

/**
 * Sends the fragment's pending query once the typing pause of a delayed message has passed.
 */
class CitySuggestHandler extends Handler {

    private final CitySuggestFragment fragment;
    private final int what;

    /**
     * what is the code of the messages this handler answers.
     */
    CitySuggestHandler(CitySuggestFragment fragment, byte what) {
        this.fragment = fragment;
        this.what = what;
    }

    @Override
    public void handleMessage(Message msg) {
        // The query is read when the message runs, not when it was sent; other codes and a null
        // query are ignored.
        if (msg.what == what && fragment.pendingQuery != null) {
            CitySuggestFragment.requestSuggests(fragment, fragment.pendingQuery);
        }
    }
}
