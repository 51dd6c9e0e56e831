package com.garraren.maps.batchgeocode.export;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * A group of a shared map file: its hue (gid) and name.
 */
@Root(name = "group")
public class XGroup
{
	@Attribute(name = "gid")
	public float gid;

	@Attribute(name = "name", required = false)
	public String name;
}
