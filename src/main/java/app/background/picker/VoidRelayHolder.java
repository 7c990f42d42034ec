/*
 * Wraps a PublishSubject of Void signals; BackgroundPresenter opens the gallery picker on each
 * one.
 */
package app.background.picker;

public class VoidRelayHolder {
    public rx.subjects.PublishSubject<Void> relay = rx.subjects.PublishSubject.create();
}
