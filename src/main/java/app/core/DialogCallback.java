package app.core;

/**
 * The answer to a confirm/cancel dialog.
 */
public interface DialogCallback {
    void onConfirm();

    void onCancel();
}
