package app.subjects;

public class AnySubject {

    /**
     * Typed as Object, so subscribers must check or cast what they receive.
     */
    public l.v.a<Object> values = l.v.a.w();

}
