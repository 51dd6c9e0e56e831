package com.calnetro.simpleKML.model;

import org.simpleframework.xml.Element;

/**
 * A KML style: how icons and lines that use it are drawn.
 */
public class Style extends StyleSelector {

	@Element(name = "IconStyle", required = false)
	private IconStyle iconStyle;

	@Element(name = "LineStyle", required = false)
	private LineStyle lineStyle;

	public IconStyle getIconStyle(){
		return iconStyle;
	}

	public void setIconStyle(IconStyle iconStyle){
		this.iconStyle = iconStyle;
	}

	public LineStyle getLineStyle(){
		return lineStyle;
	}

	public void setLineStyle(LineStyle lineStyle){
		this.lineStyle = lineStyle;
	}
}
