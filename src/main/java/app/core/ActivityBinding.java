package app.core;

/**
 * A holder of the activity that a dialog listener acts on (MapActivityBinding).
 */
public interface ActivityBinding {
}
