package app.core;

import com.calnetro.simpleKML.model.Coordinate;

import java.util.ArrayList;

/**
 * One KML placemark geometry as KmlConverter reads or writes it: type 1 is a point, type 2 a line.
 */
public class PlacemarkRecord
{
	public int type;
	public String name;
	public String description;
	public String styleUrl;
	public ArrayList<Coordinate> coordinates;
}
