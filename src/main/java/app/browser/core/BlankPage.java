/*
 * Builds a fixed HTML page reading "not allowed" and keeps its UTF-8 bytes in a public field, so
 * each new instance has the page ready to serve.
 */
package app.browser.core;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

public class BlankPage {

    /**
     * UTF-8 bytes of an HTML page with a "not allowed" message.
     */
    public byte[] blankPageBytes;

    public BlankPage() {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        Bitmap.createBitmap(new int[] { 0 }, 1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byteArrayOutputStream.toByteArray();
        try {
            // UTF-8 is a charset every Java platform must support, so the catch is not expected to
            // run; if it did, blankPageBytes would stay null.
            blankPageBytes = "<html><body>not allowed</body></html>".getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

}
