/*
 * Holds a PickStatus outcome together with a Uri, both set by the constructor and both publicly
 * mutable.
 */
package app.browser.core;

import android.net.Uri;

public class PickResult {

    public PickStatus status;
    public Uri uri;

    public PickResult(PickStatus status, Uri uri) {
        this.status = status;
        this.uri = uri;
    }

}
