/*
 * Implements the export callback for a page printed to PDF: handleExportedFile checks the written
 * file and turns it into a content URI, onExportFinished opens a given URI in a viewer, and
 * onExportFailed shows a toast. The host's activity is fetched at each call and serves as the
 * context throughout.
 */
package app.printing;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

import app.browser.core.ActivityHost;
import app.browser.core.PickResult;
import app.browser.core.PickStatus;
import app.util2.ToastUtils;

import ru.velralin.browser.R;

/**
 * Hands a page saved as PDF on: the file goes to a PDF viewer through the app's FileProvider; a
 * failed export is told with a toast.
 */
public class PdfExportCallback implements OutputFiles.Callback {

    public final ActivityHost host;

    public PdfExportCallback(ActivityHost host) {
        this.host = host;
    }

    @Override
    public PickResult handleExportedFile(File file, String mimeType, int requestCode) {
        // a write that left nothing in the file is no export
        if (file.length() == 0) {
            return new PickResult(PickStatus.ERROR, null);
        }
        Context context = host.getActivity();
        // The authority is the package name plus ".provider" and must match a FileProvider the app
        // declares; a file outside its configured paths makes getUriForFile throw.
        return new PickResult(PickStatus.SUCCESS, FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file));
    }

    @Override
    public void onExportFinished(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/pdf")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            host.getActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no viewer: the file stays in the app's files
            ToastUtils.showToast(host.getActivity(), R.string.page_saved, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onExportFailed() {
        ToastUtils.showToast(host.getActivity(), R.string.page_not_saved, Toast.LENGTH_SHORT);
    }
}
