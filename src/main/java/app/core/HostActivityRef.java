package app.core;

/**
 * Marks the activity that hosts the map (ShowMapActivity) for helpers that hold it.
 */
public interface HostActivityRef {
}
