package com.garraren.maps.batchgeocode.export;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * A shared map file (*.garraren), read and written with Simple XML: the map's title, its groups,
 * its markers and its figures.
 */
@Root(name = "map")
public class Map
{
	@Attribute(name = "title", required = false)
	public String title;

	@ElementList(name = "groups", required = false)
	public List<XGroup> list_group = new ArrayList<>();

	@ElementList(name = "points", required = false)
	public List<Point> list = new ArrayList<>();

	@ElementList(name = "figures", required = false)
	public List<XFigure> list_figure = new ArrayList<>();
}
