/*
 * Maps a KML Placemark's inline Point and LineString children into one geometryList. The element
 * name chooses which Geometry subclass Simple XML builds.
 */
package com.calnetro.simpleKML.model;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementListUnion;

/**
 * A KML placemark: its geometries, points and lines.
 */
public class Placemark extends Feature {

	/**
	 * Both entries are optional, so a placemark with no geometry is read with a null list.
	 */
	@ElementListUnion({
		@ElementList(entry = "Point", type = Point.class, inline = true, required = false),
		@ElementList(entry = "LineString", type = LineString.class, inline = true, required = false)
	})
	private List<Geometry> geometryList;

	public List<Geometry> getGeometryList(){
		return geometryList;
	}

	public void setGeometryList(List<Geometry> geometryList){
		this.geometryList = geometryList;
	}
}
