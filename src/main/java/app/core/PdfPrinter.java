/*
 * Turns a PrintDocumentAdapter's document into a PDF file in two steps: onLayout with the stored
 * attributes, then, once layout finishes, opening the file and calling onWrite for all pages. The
 * PdfCallbackAdapter gets the open descriptor and the file's path before the write, so it can
 * close the file and report the path when the write ends. Layout failure, layout cancel and
 * file-open failure end in its onWriteFailed or onWriteCancelled.
 */
package app.core;

import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Writes a print adapter's document (the report's WebView) to a PDF file without the system
 * print dialog: lays it out with the given attributes, then writes all pages into the file.
 */
public class PdfPrinter {
    private final PrintAttributes attributes;

    public PdfPrinter(PrintAttributes attributes) {
        this.attributes = attributes;
    }

    public void print(final PrintDocumentAdapter adapter, final File file, final String name, final PdfCallbackAdapter callback) {
        adapter.onLayout(null, attributes, null, new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                try {
                    // Create, truncate and read-write: an existing file is overwritten, not
                    // appended to.
                    callback.output = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_CREATE
                            | ParcelFileDescriptor.MODE_TRUNCATE | ParcelFileDescriptor.MODE_READ_WRITE);
                } catch (FileNotFoundException e) {
                    // The callback's output is still null here, so its close step has nothing to
                    // close before it reports the failure.
                    callback.onWriteFailed(e.getMessage());
                    return;
                }
                callback.path = file.getAbsolutePath();
                adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, callback.output, new CancellationSignal(), callback);
            }

            @Override
            public void onLayoutFailed(CharSequence error) {
                callback.onWriteFailed(error);
            }

            @Override
            public void onLayoutCancelled() {
                callback.onWriteCancelled();
            }
        }, null);
    }
}
