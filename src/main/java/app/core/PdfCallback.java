package app.core;

/**
 * Outcome of PdfPrinter.print: the path of the written PDF, or a failure.
 */
public interface PdfCallback {
    void onPdfSaved(String path);

    void onPdfFailed();
}
