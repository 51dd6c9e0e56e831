package com.calnetro.simpleKML.model;

import org.simpleframework.xml.Element;

/**
 * The icon part of a KML style: colour (aabbggrr), scale and icon image.
 */
public class IconStyle {

	@Element(name = "color", required = false)
	private String color;

	@Element(name = "scale", required = false)
	private Float scale;

	@Element(name = "Icon", required = false)
	private Icon icon;

	public String getColor(){
		return color;
	}

	public void setColor(String color){
		this.color = color;
	}

	public Float getScale(){
		return scale;
	}

	public void setScale(Float scale){
		this.scale = scale;
	}

	public Icon getIcon(){
		return icon;
	}

	public void setIcon(Icon icon){
		this.icon = icon;
	}
}
