package core;

/**
 * Told by the stop edit sheet how the editing ended.
 */
public interface StopEditListener {
    void onSaved();

    void onCancelled();

    void onRemove();
}
