package common;

/**
 * A stored stop or saved place listed by the stop search screens. poiId is the stop's poi id (-1
 * for a saved place), favoriteId the saved place's row id (-1 for a stop).
 */
public class SearchResult {
    public String name;
    public String address;
    public double latitude;
    public double longitude;
    public int poiId = -1;
    public long favoriteId = -1;
}
