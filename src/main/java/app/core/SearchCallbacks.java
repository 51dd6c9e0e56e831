package app.core;

import java.util.List;

/**
 * A search reports its start, end, results with a generation number, and errors through these
 * calls.
 */
public interface SearchCallbacks {
    public void onSearchStart();
    public void onSearchEnd();
    public void onResults(List<MapRecord> records, int generation);
    public void onError(DirectionsException de);
}
