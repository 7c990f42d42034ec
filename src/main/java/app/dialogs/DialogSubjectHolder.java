/*
 * Holds a PublishSubject that carries no value and serves only as a signal; AddHomeScreenDialog
 * subscribes to it to refresh its icon.
 */
package app.dialogs;

import rx.subjects.PublishSubject;

public class DialogSubjectHolder {

    public PublishSubject<Void> subject = PublishSubject.create();

}
