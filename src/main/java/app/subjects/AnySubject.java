/*
 * Wraps a PublishSubject of Object; values reach only subscribers attached when they are emitted.
 */
package app.subjects;

import rx.subjects.PublishSubject;

public class AnySubject {

    public PublishSubject<Object> values = PublishSubject.create();

}
