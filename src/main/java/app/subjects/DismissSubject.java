/*
 * dismiss() emits null on dismisses, which reaches only current subscribers.
 */
package app.subjects;

import rx.subjects.PublishSubject;

public class DismissSubject {

    public PublishSubject<Void> dismisses = PublishSubject.create();

    public void dismiss() {
        dismisses.onNext(null);
    }

}
