package app.subjects;

public class ResetSubject {

    /**
     * Void-typed, so anything sent on it can only be null.
     */
    public l.v.a<Void> resets = l.v.a.w();

}
