package com.calnetro.simpleKML.model;

import org.simpleframework.xml.Element;

/**
 * What every KML feature has: a name, a description and the url of its style.
 */
public abstract class Feature {

	@Element(name = "name", required = false)
	private String name;

	@Element(name = "description", required = false, data = true)
	private String description;

	@Element(name = "styleUrl", required = false)
	private String styleUrl;

	public String getName(){
		return name;
	}

	public void setName(String name){
		this.name = name;
	}

	public String getDescription(){
		return description;
	}

	public void setDescription(String description){
		this.description = description;
	}

	public String getStyleUrl(){
		return styleUrl;
	}

	public void setStyleUrl(String styleUrl){
		this.styleUrl = styleUrl;
	}
}
