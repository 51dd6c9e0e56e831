package common;

import java.util.Comparator;

/**
 * Orders stops by name, ignoring case; stops without a name come last.
 */
public class StopComparator implements Comparator<SearchResult> {
    @Override
    public int compare(SearchResult a, SearchResult b) {
        if (a.name == null || b.name == null) {
            return a.name == null ? (b.name == null ? 0 : 1) : -1;
        }
        return a.name.compareToIgnoreCase(b.name);
    }
}
