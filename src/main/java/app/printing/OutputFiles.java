package app.printing;

import android.annotation.TargetApi;

import java.io.File;

import ru.velralin.browser.app.KMApplication;

@TargetApi(19)
public class OutputFiles {

    public File pdfFile;
    public File filesDir;

    {
        // Each instance reads the app files directory, so the app context must exist first.
        filesDir = KMApplication.getAppContext().getFilesDir();
    }


    public interface Callback {
    }
}
