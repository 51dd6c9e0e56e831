/*
 * Exports the map's content to a GPX 1.1 file at a given path. Visible markers become waypoints,
 * and figures that have points become tracks with one segment each. A DOM document is built with a
 * gpx root element, waypoints are appended first and then routes and tracks, and the document is
 * written to the file with a default Transformer. Markers and figures are read from the shared
 * MapMarkerStore at call time, so the file shows the store as it is during the call.
 */
package app.core;

import com.google.android.gms.maps.model.LatLng;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

public class GpxWriter {

    public void write(final String path) throws IOException, ParserConfigurationException, TransformerException {
        // Sets are used to collect the items, so the order in the output follows HashSet iteration
        // order, not the order in the store.
        HashSet<GpxPoint> wpts = new HashSet<GpxPoint>();
        HashSet<GpxTrack> trks = new HashSet<GpxTrack>();
        HashSet<GpxRoute> rtes = new HashSet<GpxRoute>();
        for (MarkerRecord rs : MapMarkerStore.getInstance().getMarkers()) {
            // Hidden markers are left out of the file, and each visible one keeps its title and
            // description as the waypoint name and desc.
            if (rs.isVisible()) {
                GpxPoint pt = new GpxPoint(rs.getPosition().latitude, rs.getPosition().longitude);
                pt.name = rs.getTitle();
                pt.desc = rs.getDescription();
                wpts.add(pt);
            }
        }

        for (FigureRecord fg : MapMarkerStore.getInstance().getFigures()) {

            // Figures with null or empty point lists are skipped, so every segment built here
            // holds at least one point and its points list is non-null when it is written below.
            if (fg.points != null && fg.points.size() > 0) {
                GpxTrack trk = new GpxTrack();
                GpxSegment seg = new GpxSegment();
                for (LatLng ll : fg.points) {
                    GpxPoint pt = new GpxPoint(ll.latitude, ll.longitude);
                    if (seg.points == null) {
                        seg.points = new ArrayList<>();
                    }
                    seg.points.add(pt);
                }

                if (trk.segments == null) {
                    trk.segments = new ArrayList<>();
                }
                trk.segments.add(seg);
                trk.name = fg.title;
                trk.desc = fg.getDescription();
                trks.add(trk);
            }
        }

        GpxDocument gpx = new GpxDocument();

        // This makes sure the GpxDocument holds one metadata entry. The instance is only used here
        // and for appendPoint.
        if (gpx.metadata.isEmpty()) {
            gpx.metadata.add(new GpxMetadata());
        }

        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder documentBuilder = docFactory.newDocumentBuilder();
        Document doc = documentBuilder.newDocument();

        // The version attribute goes through the attribute map, while creator and xmlns are set
        // directly on the element. Both ways produce plain attributes on the root.
        Element rootElement = doc.createElement("gpx");
        NamedNodeMap rootAttributes = rootElement.getAttributes();
        Attr attr = doc.createAttribute("version");
        attr.setNodeValue("1.1");
        rootAttributes.setNamedItem(attr);
        rootElement.setAttribute("creator", "BatchGeocode");
        rootElement.setAttribute("xmlns", "http://www.topografix.com/GPX/1/1");


        // appendPoint receives the tag name, so the same code writes top-level waypoints here and
        // trkpt children inside segments below.
        for (GpxPoint wpt : wpts) {
            gpx.appendPoint("wpt", wpt, rootElement, doc);
        }

        for (GpxRoute rte : rtes) {
            Element rteElement = doc.createElement("rte");

            // Each route element gets a number child holding 0.
            if (Integer.valueOf(0) != null) {
                Element numberElement = doc.createElement("number");
                numberElement.appendChild(doc.createTextNode(Integer.valueOf(0).toString()));
                rteElement.appendChild(numberElement);
            }

            rootElement.appendChild(rteElement);
        }

        // Each track writes name and desc only when they are non-null, then a number element
        // holding 0, then one trkseg per segment with its points.
        for (GpxTrack trk : trks) {
            Element trkElement = doc.createElement("trk");
            if (trk.name != null) {
                Element nameElement = doc.createElement("name");
                nameElement.appendChild(doc.createTextNode(trk.name));
                trkElement.appendChild(nameElement);
            }
            if (trk.desc != null) {
                Element descElement = doc.createElement("desc");
                descElement.appendChild(doc.createTextNode(trk.desc));
                trkElement.appendChild(descElement);
            }
            if (Integer.valueOf(0) != null) {
                Element numberElement = doc.createElement("number");
                numberElement.appendChild(doc.createTextNode(Integer.valueOf(0).toString()));
                trkElement.appendChild(numberElement);
            }
            if (trk.segments != null) {
                for (GpxSegment trkseg : trk.segments) {
                    Element trksegElement = doc.createElement("trkseg");
                    for (GpxPoint trkpt : trkseg.points) {
                        gpx.appendPoint("trkpt", trkpt, trksegElement, doc);
                    }
                    trkElement.appendChild(trksegElement);
                }
            }
            rootElement.appendChild(trkElement);
        }
        // The root is attached only after all children are built, so the document has a single gpx
        // element.
        doc.appendChild(rootElement);

        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        // The stream is closed in the finally block, so the file handle is released even when
        // transform throws.
        FileOutputStream stream = new FileOutputStream(path);
        try {
            transformer.transform(new DOMSource(doc), new StreamResult(stream));
        } finally {
            stream.close();
        }
    }
}
