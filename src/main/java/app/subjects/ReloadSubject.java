package app.subjects;

public class ReloadSubject {

    public l.v.a<Void> reloads = l.v.a.w();

    /**
     * The stream carries Void, so null is the only value it can send.
     */
    public void trigger() {
        reloads.c.onNext(null);
    }

}
