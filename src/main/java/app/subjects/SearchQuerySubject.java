package app.subjects;

public class SearchQuerySubject {

    public l.v.a<String> query = l.v.a.w();

    /**
     * The value is forwarded unchanged, untrimmed and without a null check.
     */
    public void publish(String query) {
        this.query.c.onNext(query);
    }
}
