/*
 * Carries Void close signals through a PublishSubject; each emission is null and none are
 * replayed.
 */
package app.subjects;

import rx.subjects.PublishSubject;

public class CloseSubject {

    public PublishSubject<Void> closes = PublishSubject.create();

}
