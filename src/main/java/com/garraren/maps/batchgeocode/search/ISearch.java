package com.garraren.maps.batchgeocode.search;

/**
 * How the search screen opens (its extra "SEARCH_FEATURE_START"): typing, speaking or scanning
 * the address.
 */
public interface ISearch {
    int SEARCH_FEATURE_ALL = 0;
    int SEARCH_FEATURE_SPEAK = 1;
    int SEARCH_FEATURE_SCAN_TEXT = 2;
}
