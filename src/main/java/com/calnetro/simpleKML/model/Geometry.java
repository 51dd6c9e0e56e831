package com.calnetro.simpleKML.model;

/**
 * A KML geometry: a Point or a LineString.
 */
public abstract class Geometry {
}
