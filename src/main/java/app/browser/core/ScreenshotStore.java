/*
 * Writes a tab's bitmap as a JPEG file in a tabscr directory under the given path, and reports to
 * an rx Subscriber. On success it sends a TabThumbnail carrying the tab id and pathFor(tabId),
 * then completes; on any failure it calls onError.
 */
package app.browser.core;

import android.graphics.Bitmap;

import app.ui.util.ViewUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import rx.Subscriber;
import rx.subjects.PublishSubject;

public class ScreenshotStore {
    /**
     * The JPEG quality used is 100.
     */
    public static final Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    public PublishSubject<TabThumbnail> resultSubject;
    public String directory;

    public ScreenshotStore(String scrPath) {
        // Built by ViewUtils from scrPath, the file separator and "tabscr".
        this.directory = ViewUtils.append(ViewUtils.newBuilder(scrPath), File.separator, "tabscr");
        resultSubject = PublishSubject.create();
    }

    /**
     * Tab id 1234 gives "<directory>/1234.jpg".
     */
    public String pathFor(final long tabId) {
        return directory + File.separator + String.valueOf(tabId) + ".jpg";
    }

    /**
     * Writes to fileName but reports pathFor(tabId), so callers have to pass the matching name for
     * the path to point at the file.
     */
    public void saveScreenshot(final String fileName, final Bitmap bitmap, final long tabId, Subscriber<? super TabThumbnail> subscriber) {
        boolean result = false;
        File f = new File(directory);
        // Creates the directory if it is missing; if that fails, result stays false and an error
        // is reported.
        if ((f.exists() || f.mkdirs())) {
            File file = new File(directory, fileName);
            // An existing file is deleted first, and a failed delete also ends in an error.
            if (!file.exists() || file.delete()) {
                try {
                    FileOutputStream out = new FileOutputStream(file);

                    bitmap.compress(compressFormat, 100, out);
                    out.close();
                    String path = file.getAbsolutePath();
                    boolean exists = file.exists();
                    result = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    String logLine = "ScrSaver error = " + e;
                }
            }
        }
        if (result) {
            // The thumbnail carries null in its second field; only the id and the path are filled
            // in.
            subscriber.onNext(new TabThumbnail(tabId, null, pathFor(tabId)));
            subscriber.onCompleted();

        } else {
            // The subscriber receives null, so no cause reaches it; the exception is only printed.
            subscriber.onError(null);
        }
    }
}
