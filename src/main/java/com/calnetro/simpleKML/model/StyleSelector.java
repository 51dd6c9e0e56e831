package com.calnetro.simpleKML.model;

import org.simpleframework.xml.Attribute;

/**
 * A KML style that features refer to by its id ("#id" in their styleUrl).
 */
public abstract class StyleSelector {

	@Attribute(name = "id", required = false)
	private String id;

	public String getId(){
		return id;
	}

	public void setId(String id){
		this.id = id;
	}
}
