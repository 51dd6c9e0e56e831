package common;

/**
 * Answers of the not-geocoded sheet: add the found stops now, or stay to fix the others.
 */
public interface NotGeocodedListener {
    void onAddNow();

    void onWillFix();
}
