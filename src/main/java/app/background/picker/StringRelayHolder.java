/*
 * Wraps a PublishSubject of strings; BackgroundPresenter treats each emission as a chosen image
 * path.
 */
package app.background.picker;

public class StringRelayHolder {
    public rx.subjects.PublishSubject<String> relay = rx.subjects.PublishSubject.create();
}
