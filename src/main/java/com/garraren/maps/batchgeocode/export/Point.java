package com.garraren.maps.batchgeocode.export;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A marker of a shared map file; gid is the hue of its group.
 */
@Root(name = "point")
public class Point
{
	@Attribute(name = "id")
	public int poiId;

	@Attribute(name = "gid")
	public float gid;

	@Attribute(name = "lat")
	public double lat;

	@Attribute(name = "lon")
	public double lon;

	@Element(name = "title", required = false)
	public String title;

	@Element(name = "desc", required = false)
	public String desc;

	@Element(name = "short_info", required = false)
	public String short_info;
}
