/*
 * Carries Void signals, so each emission can only be null.
 */
package app.subjects;

import rx.subjects.PublishSubject;

public class ClearSubject {

    public PublishSubject<Void> clears = PublishSubject.create();

}
