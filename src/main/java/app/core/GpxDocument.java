package app.core;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * A GPX document: its metadata, and the writing of its points as DOM elements.
 */
public class GpxDocument {
    public List<GpxMetadata> metadata = new ArrayList<>();

    /**
     * Appends the point as a tag element (wpt, rtept or trkpt) with lat and lon attributes as plain
     * decimals and its name and desc, in the order GPX 1.1 gives them.
     */
    public void appendPoint(String tag, GpxPoint point, Element parent, Document doc) {
        Element element = doc.createElement(tag);
        element.setAttribute("lat", BigDecimal.valueOf(point.lat).toPlainString());
        element.setAttribute("lon", BigDecimal.valueOf(point.lon).toPlainString());
        if (point.name != null) {
            Element nameElement = doc.createElement("name");
            nameElement.appendChild(doc.createTextNode(point.name));
            element.appendChild(nameElement);
        }
        if (point.desc != null) {
            Element descElement = doc.createElement("desc");
            descElement.appendChild(doc.createTextNode(point.desc));
            element.appendChild(descElement);
        }
        parent.appendChild(element);
    }
}
