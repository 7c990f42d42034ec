/*
 * publish forwards each query string to the subscribers currently attached to query.
 */
package app.subjects;

import rx.subjects.PublishSubject;

public class SearchQuerySubject {

    public PublishSubject<String> query = PublishSubject.create();

    public void publish(String query) {
        this.query.onNext(query);
    }
}
