package com.calnetro.simpleKML.model;

import org.simpleframework.xml.Element;

/**
 * The image of a KML icon style.
 */
public class Icon {

	@Element(name = "href", required = false)
	private String href;

	public String getHref(){
		return href;
	}

	public void setHref(String href){
		this.href = href;
	}
}
