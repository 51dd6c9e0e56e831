/*
 * Walks the XML as a pull stream, keeping at most one open track, segment, route and point plus
 * the latest text. Start tags open builders, text events record trimmed content, and end tags
 * either fill a name or desc or move the finished item into the result. Any runtime failure during
 * the walk comes back as an XmlPullParserException.
 */
package app.core;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Reads a GPX document: waypoints (wpt), routes (rte/rtept) and tracks (trk/trkseg/trkpt), each
 * with its name and desc.
 */
public class KmlParser {

    public ParsedKml parse(InputStream in) throws XmlPullParserException, IOException {
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        // A null encoding lets the parser take it from the document.
        parser.setInput(in, null);
        ParsedKml result = new ParsedKml();
        KmlFolder track = null;
        KmlSegment.Builder segment = null;
        KmlRoute route = null;
        Place.PlaceBuilder point = null;
        // Holds only the text seen since the last start or end tag, so <name></name> leaves the
        // name null.
        String text = null;
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                String tag = parser.getName();
                if (event == XmlPullParser.START_TAG) {
                    text = null;
                    if ("trk".equals(tag)) {
                        track = new KmlFolder();
                    } else if ("trkseg".equals(tag)) {
                        segment = new KmlSegment.Builder();
                        segment.items = new ArrayList<>();
                    } else if ("rte".equals(tag)) {
                        route = new KmlRoute();
                    } else if ("wpt".equals(tag) || "rtept".equals(tag) || "trkpt".equals(tag)) {
                        // The builder's class follows the tag: wpt builds a KmlPlacemark, rtept a
                        // KmlRoutePoint, trkpt a KmlPoint; the casts at the matching end tags rely
                        // on this.
                        point = "wpt".equals(tag) ? new KmlPlacemark.Builder() : "rtept".equals(tag) ? new KmlRoutePoint.Builder() : new KmlPoint.Builder();
                        // A missing attribute or a non-numeric value throws here, which the catch
                        // below turns into a parse error.
                        point.latitude = Double.valueOf(parser.getAttributeValue(null, "lat"));
                        point.longitude = Double.valueOf(parser.getAttributeValue(null, "lon"));
                    }
                } else if (event == XmlPullParser.TEXT) {
                    text = parser.getText().trim();
                } else if (event == XmlPullParser.END_TAG) {
                    // name and desc belong to the innermost open point, route or track
                    if ("name".equals(tag) || "desc".equals(tag)) {
                        boolean isName = "name".equals(tag);
                        // Example: in <rte><name>A</name><rtept ...><name>B</name></rtept></rte>,
                        // A goes to the route and B to the point.
                        if (point != null) {
                            if (isName) point.name = text; else point.description = text;
                        } else if (route != null) {
                            if (isName) route.name = text; else route.description = text;
                        } else if (track != null) {
                            if (isName) track.name = text; else track.description = text;
                        }
                    } else if ("wpt".equals(tag)) {
                        result.placemarks.add((KmlPlacemark) point.build());
                        point = null;
                    } else if ("rtept".equals(tag)) {
                        route.points.add((KmlRoutePoint) point.build());
                        point = null;
                    } else if ("trkpt".equals(tag)) {
                        segment.items.add((KmlPoint) point.build());
                        point = null;
                    } else if ("trkseg".equals(tag)) {
                        // The segment is built from the points gathered since its start tag and
                        // attached to the open track.
                        track.segments.add(new KmlSegment(segment));
                        segment = null;
                    } else if ("trk".equals(tag)) {
                        result.folders.add(track);
                        track = null;
                    } else if ("rte".equals(tag)) {
                        result.routes.add(route);
                        route = null;
                    }
                    // Cleared after every end tag, so a name or desc takes only text that directly
                    // precedes its own end tag; in <name><b>X</b></name> the X is not used.
                    text = null;
                }
            }
        } catch (RuntimeException e) {
            // a point without lat/lon or an element outside its parent
            throw new XmlPullParserException("Invalid GPX: " + e, parser, e);
        }
        // Placemarks, routes and tracks are each listed in document order.
        return result;
    }
}
