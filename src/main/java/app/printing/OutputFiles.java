package app.printing;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;

import java.io.File;

import app.browser.core.PickResult;

import ru.velralin.browser.app.KMApplication;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class OutputFiles {

    public File pdfFile;
    public File filesDir;

    {
        // Each instance reads the app files directory, so the app context must exist first.
        filesDir = KMApplication.getAppContext().getFilesDir();
    }


    /**
     * Gets the written file: handleExportedFile hands it out, then one of the other two reports
     * the outcome.
     */
    public interface Callback {
        PickResult handleExportedFile(File file, String mimeType, int requestCode);

        void onExportFinished(Uri uri);

        void onExportFailed();
    }
}
