package app.subjects;

public class TitleSubject {

    /**
     * Each instance starts its own stream, so sharing depends on handing out one instance.
     */
    public l.v.a<String> titles = l.v.a.w();

}
