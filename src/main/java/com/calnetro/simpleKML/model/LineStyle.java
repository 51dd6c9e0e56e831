package com.calnetro.simpleKML.model;

import org.simpleframework.xml.Element;

/**
 * The line part of a KML style: colour (aabbggrr) and width.
 */
public class LineStyle {

	@Element(name = "color", required = false)
	private String color;

	@Element(name = "width", required = false)
	private Float width;

	public String getColor(){
		return color;
	}

	public void setColor(String color){
		this.color = color;
	}

	public Float getWidth(){
		return width;
	}

	public void setWidth(Float width){
		this.width = width;
	}
}
