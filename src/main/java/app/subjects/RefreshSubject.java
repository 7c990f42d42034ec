package app.subjects;

public class RefreshSubject {

    /**
     * Void-typed, so anything sent on it can only be null.
     */
    public l.v.a<Void> refreshes = l.v.a.w();

}
