package app.background.picker;

import android.net.Uri;

/**
 * Holds one shared relay of picked image Uris; each emission is handled by the presenter.
 */
public class UriRelayHolder {
    public l.v.a<Uri> relay = l.v.a.w();
}
