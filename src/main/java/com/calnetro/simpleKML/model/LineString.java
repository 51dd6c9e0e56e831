/*
 * Maps a KML LineString, holding its optional coordinates element as one Coordinates value, the
 * line's points in order.
 */
package com.calnetro.simpleKML.model;

import org.simpleframework.xml.Element;

/**
 * A KML line: its coordinates in order.
 */
public class LineString extends Geometry {

	@Element(name = "coordinates", required = false)
	private Coordinates coordinates;

	public Coordinates getCoordinates(){
		return coordinates;
	}

	public void setCoordinates(Coordinates coordinates){
		this.coordinates = coordinates;
	}
}
