/*
 * Wraps a PublishSubject of Uri values; BackgroundPresenter imports each one as a picked gallery
 * image.
 */
package app.background.picker;

import android.net.Uri;

public class UriRelayHolder {
    public rx.subjects.PublishSubject<Uri> relay = rx.subjects.PublishSubject.create();
}
