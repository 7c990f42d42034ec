package app.subjects;

public class CloseSubject {

    /**
     * Void-typed, so anything sent on it can only be null.
     */
    public l.v.a<Void> closes = l.v.a.w();

}
