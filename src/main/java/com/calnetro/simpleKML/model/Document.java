/*
 * Simple XML mapping for a KML Document. Inline Style children are collected into styleSelector,
 * and inline Document, Folder and Placemark children into featureList; the element name picks the
 * Java type to build when reading and the entry name when writing. Both lists are optional, so
 * either can stay null after reading.
 */
package com.calnetro.simpleKML.model;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementListUnion;

/**
 * A KML document: its shared styles and the features it holds.
 */
public class Document extends Feature {

	/**
	 * Only Style entries have a mapping in this union.
	 */
	@ElementListUnion({
		@ElementList(entry = "Style", type = Style.class, inline = true, required = false)
	})
	private List<StyleSelector> styleSelector;

	/**
	 * inline means the children sit directly under the Document element, with no wrapping list
	 * element.
	 */
	@ElementListUnion({
		@ElementList(entry = "Document", type = Document.class, inline = true, required = false),
		@ElementList(entry = "Folder", type = Folder.class, inline = true, required = false),
		@ElementList(entry = "Placemark", type = Placemark.class, inline = true, required = false)
	})
	private List<Feature> featureList;

	public List<StyleSelector> getStyleSelector(){
		return styleSelector;
	}

	public void setStyleSelector(List<StyleSelector> styleSelector){
		this.styleSelector = styleSelector;
	}

	public List<Feature> getFeatureList(){
		return featureList;
	}

	public void setFeatureList(List<Feature> featureList){
		this.featureList = featureList;
	}
}
