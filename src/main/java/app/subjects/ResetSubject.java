/*
 * Holds a Void PublishSubject; each instance is a separate reset stream.
 */
package app.subjects;

import rx.subjects.PublishSubject;

public class ResetSubject {

    public PublishSubject<Void> resets = PublishSubject.create();

}
