/*
 * Simple XML mapping for a KML Folder. Its inline Document, Folder and Placemark children become
 * one featureList, so folders can nest to any depth through the same types.
 */
package com.calnetro.simpleKML.model;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementListUnion;

/**
 * A KML folder: the features it holds, in file order per kind.
 */
public class Folder extends Feature {

	/**
	 * Each entry is optional, so a folder may lack any kind of child, and with no children at all
	 * the list can be null.
	 */
	@ElementListUnion({
		@ElementList(entry = "Document", type = Document.class, inline = true, required = false),
		@ElementList(entry = "Folder", type = Folder.class, inline = true, required = false),
		@ElementList(entry = "Placemark", type = Placemark.class, inline = true, required = false)
	})
	private List<Feature> featureList;

	public List<Feature> getFeatureList(){
		return featureList;
	}

	public void setFeatureList(List<Feature> featureList){
		this.featureList = featureList;
	}
}
