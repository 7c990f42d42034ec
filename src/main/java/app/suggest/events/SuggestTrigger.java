/*
 * fire() pushes one null Void event to each current subscriber of trigger.
 */
package app.suggest.events;

import rx.subjects.PublishSubject;

public class SuggestTrigger {
    public PublishSubject<Void> trigger = PublishSubject.create();

    public void fire() {
        trigger.onNext(null);
    }
}
