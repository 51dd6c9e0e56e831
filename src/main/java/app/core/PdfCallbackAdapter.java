package app.core;

import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintDocumentAdapter;

import java.io.IOException;

/**
 * Takes the print adapter's write result for PdfPrinter, closes the output file and reports the
 * outcome to a PdfCallback.
 */
public class PdfCallbackAdapter extends PrintDocumentAdapter.WriteResultCallback {
    public final PdfCallback callback;
    String path;
    ParcelFileDescriptor output;

    public PdfCallbackAdapter(PdfCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onWriteFinished(PageRange[] pages) {
        // No page written counts as a failure.
        if (close() && pages != null && pages.length > 0) {
            callback.onPdfSaved(path);
        } else {
            callback.onPdfFailed();
        }
    }

    @Override
    public void onWriteFailed(CharSequence error) {
        close();
        callback.onPdfFailed();
    }

    @Override
    public void onWriteCancelled() {
        close();
        callback.onPdfFailed();
    }

    private boolean close() {
        try {
            if (output != null) {
                output.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
