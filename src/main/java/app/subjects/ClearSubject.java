package app.subjects;

public class ClearSubject {

    /**
     * Void-typed, so anything sent on it can only be null.
     */
    public l.v.a<Void> clears = l.v.a.w();

}
