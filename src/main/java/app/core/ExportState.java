package app.core;

/**
 * Hands the data set read by DatasetConfigureActivity back to the map screen.
 */
public enum ExportState {
    INSTANCE;

    public RouteSummary routeSummary;
}
