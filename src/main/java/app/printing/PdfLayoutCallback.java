/*
 * Turns a finished print layout into a PDF file in app storage and passes that file to a callback.
 * The framework calls onLayoutFinished, which creates the file and opens a read-write descriptor
 * on it. It then asks the same adapter to write into that descriptor. The write callback records
 * the file in the shared OutputFiles.pdfFile and lets handleExportedFile decide its fate. That
 * decision's status is then turned into onExportFinished or onExportFailed. Open and write
 * failures clear pdfFile before reporting.
 */
package app.printing;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.File;

import app.browser.core.PickResult;

/**
 * Once layout is done, has the adapter write all pages to fileName under storage.filesDir and
 * reports the result through callback.
 */
public class PdfLayoutCallback extends PrintDocumentAdapter.LayoutResultCallback {
    public final OutputFiles storage;
    public final String fileName;
    public final OutputFiles.Callback callback;
    public final PrintDocumentAdapter adapter;

    public PdfLayoutCallback(OutputFiles storage,
                             String fileName,
                             PrintDocumentAdapter adapter,
                             OutputFiles.Callback callback) {
        super();

        this.storage = storage;
        this.fileName = fileName;
        this.adapter = adapter;
        this.callback = callback;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
        ParcelFileDescriptor fileDescriptor = null;

        File dir = storage.filesDir;

        File writeFile = null;

        // The result of mkdirs is not checked; a directory that still does not exist shows up as
        // an exception from createNewFile or open, which the catch below reports.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        writeFile = new File(dir, fileName);

        try {
            // createNewFile returns false for a file that already exists, and that is not treated
            // as an error; the open below then reuses the existing file.
            writeFile.createNewFile();
            fileDescriptor = ParcelFileDescriptor.open(writeFile, ParcelFileDescriptor.MODE_READ_WRITE);
        } catch (Exception e) {
            e.printStackTrace();
            storage.pdfFile = null;
            callback.onExportFailed();
            return;
        }

        // ALL_PAGES asks for every page whatever count info holds; nothing here ever cancels the
        // fresh CancellationSignal.
        adapter.onWrite(
                new PageRange[]{PageRange.ALL_PAGES},
                fileDescriptor,
                new CancellationSignal(), new PrintDocumentAdapter.WriteResultCallback() {

                    @Override
                    public void onWriteFailed(CharSequence error) {
                        super.onWriteFailed(error);

                        storage.pdfFile = null;

                        callback.onExportFailed();
                    }

                    @Override
                    public void onWriteFinished(PageRange[] pages) {
                        super.onWriteFinished(pages);

                        // An empty page array counts as failure, and on that path pdfFile keeps
                        // whatever it held before.
                        if (pages.length > 0) {
                            File file = new File(storage.filesDir, fileName);
                            storage.pdfFile = file;
                            // The request code 7 is passed as given; the returned PickResult alone
                            // decides which outcome is reported.
                            PickResult result = callback.handleExportedFile(file, "application/pdf", 7);

                            // Only ERROR and SUCCESS are handled, so any other status reports
                            // nothing further from here.
                            switch (result.status) {
                                case ERROR:
                                    callback.onExportFailed();
                                    break;
                                case SUCCESS:
                                    callback.onExportFinished(result.uri);
                                    break;
                            }
                        } else {
                            callback.onExportFailed();
                        }
                    }
                });
    }
}
