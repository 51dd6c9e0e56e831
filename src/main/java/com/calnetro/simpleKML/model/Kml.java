package com.calnetro.simpleKML.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementUnion;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * The root of a KML document: one feature, a Document, a Folder or a Placemark.
 */
@Root(name = "kml")
@Namespace(reference = "http://www.opengis.net/kml/2.2")
public class Kml {

	@ElementUnion({
		@Element(name = "Document", type = Document.class),
		@Element(name = "Folder", type = Folder.class),
		@Element(name = "Placemark", type = Placemark.class)
	})
	private Feature feature;

	public Feature getFeature(){
		return feature;
	}

	public void setFeature(Feature feature){
		this.feature = feature;
	}
}
