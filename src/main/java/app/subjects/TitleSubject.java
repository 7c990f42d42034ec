/*
 * Relays title strings through a PublishSubject without keeping the latest one.
 */
package app.subjects;

import rx.subjects.PublishSubject;

public class TitleSubject {

    public PublishSubject<String> titles = PublishSubject.create();

}
