package com.garraren.maps.batchgeocode.export;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A figure (a line) of a shared map file: its colour and its points as the Figure table's latlons
 * text, "lat,lon;" per point.
 */
@Root(name = "figure")
public class XFigure
{
	@Attribute(name = "id")
	public int poiId;

	@Attribute(name = "col")
	public int col;

	@Element(name = "title", required = false)
	public String title;

	@Element(name = "desc", required = false)
	public String desc;

	@Element(name = "short_info", required = false)
	public String short_info;

	@Element(name = "pos", required = false)
	public String pos;
}
