/*
 * trigger() emits null on reloads to the subscribers attached at that moment.
 */
package app.subjects;

import rx.subjects.PublishSubject;

public class ReloadSubject {

    public PublishSubject<Void> reloads = PublishSubject.create();

    public void trigger() {
        reloads.onNext(null);
    }

}
