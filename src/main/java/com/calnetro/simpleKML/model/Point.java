/*
 * Maps a KML Point. Its optional coordinates element is held as a single Coordinate, not as a
 * list.
 */
package com.calnetro.simpleKML.model;

import org.simpleframework.xml.Element;

/**
 * A KML point: one coordinate.
 */
public class Point extends Geometry {

	@Element(name = "coordinates", required = false)
	private Coordinate coordinates;

	public Coordinate getCoordinates(){
		return coordinates;
	}

	public void setCoordinates(Coordinate coordinates){
		this.coordinates = coordinates;
	}
}
