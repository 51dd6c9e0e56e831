package com.garraren.maps.batchgeocode;

/**
 * Only the type of an unused ShowMapActivity field; nothing in the app calls it.
 */
public class MapHandler
{
}
