package app.core;

/**
 * What the search screen asks its caller to do next (extra "SEARCHMODE").
 */
public enum SearchMode {
    ADD_TO_ROUTE,
    ADD_LOCATION_ON_THE_MAP,
    OPEN_PURCHASE
}
