/*
 * Gets a PairSubject from the application's Dagger component and subscribes to its entries. Each
 * entry's text is loaded, with the entry's source, into whatever tab is current on the given
 * activity at that moment. The subscription is kept so it can be cancelled.
 */
package app.browser.core;

import app.di.DaggerAppComponent;
import app.subjects.PairSubject;

import rx.Subscription;

import ru.velralin.browser.app.KMApplication;

public class ThumbnailLoader {
    public PairSubject events;

    public Subscription subscription;

    public ThumbnailLoader(final ActivityHost activity) {
        // forward every published entry to the activity
        events = ((DaggerAppComponent) KMApplication.appComponent).pairSubjectProvider.get();
        // The lambda holds the activity until this subscription is unsubscribed.
        subscription = events.entries.subscribe(entry -> onScreenshot(activity, entry));

    }

    public static void onScreenshot(ActivityHost activity, PairSubject.Entry entry) {
        // The current tab is looked up for each entry, not once when subscribing.
        activity.loadUrl(activity.getCurrentTab(), entry.text, entry.source);
    }

}
