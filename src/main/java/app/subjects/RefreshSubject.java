/*
 * Carries Void refresh signals; nothing is replayed to subscribers that attach later.
 */
package app.subjects;

import rx.subjects.PublishSubject;

public class RefreshSubject {

    public PublishSubject<Void> refreshes = PublishSubject.create();

}
