package app.subjects;

public class DismissSubject {

    public l.v.a<Void> dismisses = l.v.a.w();

    /**
     * The stream carries Void, so null is the only value it can send.
     */
    public void dismiss() {
        dismisses.c.onNext(null);
    }

}
