/*
 * Entry bundles a text with its ClickSource so both travel as one value through entries, a
 * PublishSubject that reaches only current subscribers.
 */
package app.subjects;

import app.analytics.ClickSource;
import rx.subjects.PublishSubject;

public class PairSubject {

    public PublishSubject<Entry> entries = PublishSubject.create();

    public static class Entry {

        public String text;
        public ClickSource source;

        public Entry(String text, ClickSource source) {
            this.text = text;
            this.source = source;
        }
    }

}
