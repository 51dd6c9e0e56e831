/*
 * Converts map data to and from KML object trees. collectFeatures walks a parsed Feature tree
 * recursively and fills the styles map, keyed by style id, and the placemarks list. parseHue reads
 * those styles, so it finds colors only after collectFeatures has run. exportKml uses neither
 * field: it builds new style and placemark records from the markers and figures in MapMarkerStore,
 * turns them into a Kml document with one Style per placemark, and writes it to a file with the
 * library's Serializer.
 */
package app.core;

import android.graphics.Color;

import com.calnetro.simpleKML.Serializer;
import com.calnetro.simpleKML.model.Coordinate;
import com.calnetro.simpleKML.model.Coordinates;
import com.calnetro.simpleKML.model.Document;
import com.calnetro.simpleKML.model.Feature;
import com.calnetro.simpleKML.model.Folder;
import com.calnetro.simpleKML.model.Geometry;
import com.calnetro.simpleKML.model.Icon;
import com.calnetro.simpleKML.model.IconStyle;
import com.calnetro.simpleKML.model.Kml;
import com.calnetro.simpleKML.model.LineString;
import com.calnetro.simpleKML.model.LineStyle;
import com.calnetro.simpleKML.model.Placemark;
import com.calnetro.simpleKML.model.Point;
import com.calnetro.simpleKML.model.Style;
import com.calnetro.simpleKML.model.StyleSelector;
import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLStreamException;

import org.simpleframework.xml.convert.ConvertException;
import org.simpleframework.xml.core.PersistenceException;
import org.simpleframework.xml.stream.NodeException;
import org.xmlpull.v1.XmlPullParserException;

public class KmlConverter {

    /**
     * Filled only by collectFeatures; a later style with the same id replaces the earlier one.
     */
    public Map<String, StyleRecord> styles;
    public List<PlacemarkRecord> placemarks;

    public KmlConverter() {
        styles = new HashMap<>(0);
        placemarks = new ArrayList<>(0);
    }

    /**
     * Looks up the style named by a style URL and returns its color's hue in whole degrees.
     * Returns 0 when the argument is null or empty, when no style matches, or when the style's
     * color is not exactly eight characters.
     */
    public float parseHue(String colorOrIconStyle) {
        if (colorOrIconStyle == null || colorOrIconStyle.isEmpty())
            return 0f;
        Float h = 0f;
        // Drops the first character, the leading '#' of a reference such as "#style-1", to get the
        // id used as the key in styles.
        String styleId = colorOrIconStyle.substring(1);
        StyleRecord foundStyle = styles.get(styleId);
        if (foundStyle != null &&
                foundStyle.color != null && foundStyle.color.length() == 8) {
            // KML colors are aabbggrr
            int b = Integer.parseInt(foundStyle.color.substring(2, 4), 16);
            int g = Integer.parseInt(foundStyle.color.substring(4, 6), 16);
            int r = Integer.parseInt(foundStyle.color.substring(6, 8), 16);
            // Hue comes from red, green and blue only; alpha is ignored. For "ff00ff00", blue is
            // 0x00, green is 0xff and red is 0x00, which gives hue 120.
            float[] hsv = new float[]{0f, 1f, 1f};
            Color.RGBToHSV(r, g, b, hsv);
            h = hsv[0];
            // Rounds half up to whole degrees through the float's decimal string, so 119.5 becomes
            // 120 and 119.4 becomes 119.
            BigDecimal bd = new BigDecimal(h.toString()).setScale(0, RoundingMode.HALF_UP);
            h = bd.floatValue();
        }
        return h;
    }

    /**
     * Recurses through Documents and Folders. Styles are read only from Document nodes, and
     * placemarks from Placemark nodes at any depth. Feature types other than these three are
     * skipped.
     */
    public final void collectFeatures(Feature feature) {
        if (feature instanceof Document) {
            Document document = (Document) feature;
            if (document.getStyleSelector() != null) {
                for (StyleSelector styleSelector : document.getStyleSelector()) {
                    if (styleSelector instanceof Style) {
                        // One record per Style selector; selectors that are not Style objects are
                        // ignored.
                        StyleRecord styleRecord = new StyleRecord();
                        styleRecord.id = styleSelector.getId();

					Style style = (Style) styleSelector;
                        if (style.getIconStyle() != null) {
                            styleRecord.type = 1;
                            styleRecord.color = style.getIconStyle().getColor();
                            if (style.getIconStyle().getIcon() != null) {
                                styleRecord.iconHref = style.getIconStyle().getIcon().getHref();
                            }
                            if (style.getIconStyle().getScale() != null) {
                                styleRecord.size = style.getIconStyle().getScale();
                            }
                            styles.put(styleRecord.id, styleRecord);
                        }

                        // A style with both icon and line parts is stored once, as the same
                        // record. The line part overwrites type and color, and it overwrites size
                        // only when a width is set; otherwise the icon scale stays.
                        if (style.getLineStyle() != null) {
                            styleRecord.type = 2;
                            styleRecord.color = style.getLineStyle().getColor();
                            if (style.getLineStyle().getWidth() != null) {
                                styleRecord.size = style.getLineStyle().getWidth();
                            }
                            styles.put(styleRecord.id, styleRecord);
                        }
                    }
                }
            }
            if (document.getFeatureList() != null) {
                for (Feature f : document.getFeatureList())
                    collectFeatures(f);
            }
        } else if (feature instanceof Folder) {
            Folder folder = (Folder) feature;
            if (folder.getFeatureList() != null) {
                for (Feature f : folder.getFeatureList())
                    collectFeatures(f);
            }
        } else if (feature instanceof Placemark) {
            Placemark pm = (Placemark) feature;
            String colorOrIconStyle = pm.getStyleUrl();
            if (pm.getGeometryList() != null) {

                // Each Point or LineString becomes its own record and shares the placemark's name,
                // description and style URL, so a placemark with two geometries yields two
                // records. Other geometry types are dropped.
                for (Geometry geometry : pm.getGeometryList()) {
                    if (geometry instanceof com.calnetro.simpleKML.model.Point) {
                        com.calnetro.simpleKML.model.Point point = (com.calnetro.simpleKML.model.Point) geometry;
                        PlacemarkRecord placemarkRecord = new PlacemarkRecord();
                        placemarkRecord.type = 1;
                        placemarkRecord.name = pm.getName();
                        placemarkRecord.description = pm.getDescription();
                        placemarkRecord.coordinates = new ArrayList(0);
                        // A point record always holds exactly one coordinate.
                        placemarkRecord.coordinates.add(point.getCoordinates());
                        placemarkRecord.styleUrl = colorOrIconStyle;

                        placemarks.add(placemarkRecord);
                    } else if (geometry instanceof com.calnetro.simpleKML.model.LineString) {
                        com.calnetro.simpleKML.model.LineString lineString = (com.calnetro.simpleKML.model.LineString) geometry;
                        PlacemarkRecord placemarkRecord = new PlacemarkRecord();
                        placemarkRecord.type = 2;
                        placemarkRecord.name = pm.getName();
                        placemarkRecord.description = pm.getDescription();
                        placemarkRecord.coordinates = new ArrayList(0);
                        for (Coordinate coordinate : lineString.getCoordinates().getList()) {
                            placemarkRecord.coordinates.add(coordinate);
                        }
                        placemarkRecord.styleUrl = colorOrIconStyle;
                        placemarks.add(placemarkRecord);
                    }
                }
            }
        }
    }

    /**
     * Builds the records first and checks the filename afterwards, so a null or empty name returns
     * without writing anything and the built records are discarded. Errors from the Serializer
     * pass to the caller.
     */
    public void exportKml(String filename) throws Exception {

        Map<String, StyleRecord> generatedStyles = new HashMap<>(0);
        List<PlacemarkRecord> generatedPlacemarks = new ArrayList<>(0);
        MapMarkerStore routeRepository = MapMarkerStore.getInstance();
        Collection<MarkerRecord> markers = routeRepository.getMarkers();

        // One counter numbers the styles of markers and figures alike, so every generated id is
        // unique. Three drawn markers take style-1 to style-3, and the first figure then takes
        // style-4.
        int styleId = 1;
        for (MarkerRecord routeStop : markers) {
            // Entries without a map marker are skipped and use no style number.
            if (routeStop.marker != null) {
                PlacemarkRecord placemarkRecord = new PlacemarkRecord();
                placemarkRecord.type = 1;
                placemarkRecord.name = routeStop.getTitle();
                placemarkRecord.description = routeStop.getDescription();

                // The Coordinate arguments are longitude, latitude, then altitude fixed at 0,
                // which is the order KML uses.
                Coordinate coordinates = new Coordinate(routeStop.marker.getPosition().longitude, routeStop.marker.getPosition().latitude, 0d);
                placemarkRecord.coordinates = new ArrayList<>(0);
                placemarkRecord.coordinates.add(coordinates);

                StyleRecord styleRecord = new StyleRecord();
                styleRecord.type = 1;
                styleRecord.id = "style-" + styleId;
                // The hue of the stop's group: a red group gives HSVToColor 0xFFFF0000, written
                // as "ff0000ff".
                float[] hsv = {0f, 1f, 1f};
                hsv[0] = MarkerGroupRegistry.INSTANCE.getHue(routeStop.groupId);
                int c = Color.HSVToColor(hsv);
                StringBuffer hex = new StringBuffer("ff");
                // OR-ing with 256 and dropping the first hex digit pads each channel to two
                // digits: blue 10 gives 0x10a, then "10a", then "0a". The channels follow a fixed
                // "ff" alpha in the order blue, green, red.
                hex.append(Integer.toHexString(256 | Color.blue(c)).substring(1));
                hex.append(Integer.toHexString(256 | Color.green(c)).substring(1));
                hex.append(Integer.toHexString(256 | Color.red(c)).substring(1));
                styleRecord.color = hex.toString();
                styleId++;

                placemarkRecord.styleUrl = "#" + styleRecord.id;
                generatedPlacemarks.add(placemarkRecord);

                styleRecord.iconHref = "http://www.gstatic.com/mapspro/images/stock/503-wht-blank_maps.png";
                generatedStyles.put(styleRecord.id, styleRecord);
            }
        }

        Collection<FigureRecord> figures = routeRepository.getFigures();
        for (FigureRecord figureRecord : figures) {
            // Null figures are skipped. A figure with no points still yields a line placemark with
            // an empty coordinate list.
            if (figureRecord != null) {
					PlacemarkRecord placemarkRecord = new PlacemarkRecord();
					placemarkRecord.type = 2;
					placemarkRecord.name = figureRecord.title;
					placemarkRecord.description = figureRecord.getDescription();

				placemarkRecord.coordinates = new ArrayList<>(0);
				
				for (int i = 0; i < figureRecord.points.size(); i++) {
                    LatLng latLng = figureRecord.points.get(i);
                    Coordinate coordinate = new Coordinate(latLng.longitude, latLng.latitude, 0d);
                    placemarkRecord.coordinates.add(coordinate);
                }

					StyleRecord styleRecord = new StyleRecord();
					styleRecord.type = 2;
					styleRecord.id = "style-" + styleId;
					int color = figureRecord.color;
					// The figure's own alpha is not used; the written color always starts with
					// "ff".
					StringBuffer hex = new StringBuffer("ff");
					hex.append(Integer.toHexString(256 | Color.blue(color)).substring(1));
					hex.append(Integer.toHexString(256 | Color.green(color)).substring(1));
					hex.append(Integer.toHexString(256 | Color.red(color)).substring(1));
					styleRecord.color = hex.toString();
				// Line width is 1 for every exported figure.
				styleRecord.size = 1f;
					styleId++;

					placemarkRecord.styleUrl = "#" + styleRecord.id;
					generatedPlacemarks.add(placemarkRecord);

					generatedStyles.put(styleRecord.id, styleRecord);

            }
        }

        if (filename == null || filename.isEmpty()) {
            return;
        }

        File file = new File(filename);
        String simpleName = file.getName();

        Kml rootKmlObj = new Kml();
        Document rootDocument = new Document();
        // The KML document is named after the file's last path segment, for example "route.kml"
        // from "exports/route.kml".
        rootDocument.setName(simpleName);
        rootKmlObj.setFeature(rootDocument);

        List<StyleSelector> styleSelectors = new ArrayList<>(0);
        // Styles come out in HashMap order, not in the order of their numbers. Placemarks refer to
        // them by id, so the order does not change which style applies.
        for (Map.Entry<String, StyleRecord> entry : generatedStyles.entrySet()) {
            StyleRecord styleRecord = entry.getValue();
            Style newStyle = new Style();
            newStyle.setId(styleRecord.id);
            // Type 1 becomes an IconStyle with color, scale and icon link; type 2 becomes a
            // LineStyle with color and width. A record of any other type produces an empty Style.
            if (styleRecord.type == 1) {
                IconStyle iconStyle = new IconStyle();
                iconStyle.setColor(styleRecord.color);
                iconStyle.setScale(styleRecord.size);
                Icon icon = new Icon();
                icon.setHref(styleRecord.iconHref);
                iconStyle.setIcon(icon);
                newStyle.setIconStyle(iconStyle);
            } else if (styleRecord.type == 2) {
                LineStyle lineStyle = new LineStyle();
                lineStyle.setColor(styleRecord.color);
                lineStyle.setWidth(styleRecord.size);
                newStyle.setLineStyle(lineStyle);
            }
            styleSelectors.add(newStyle);
        }

        rootDocument.setStyleSelector(styleSelectors);

        // Placemarks keep generation order: all markers first, then all figures.
        List<Feature> features = new ArrayList<>(0);
        for (PlacemarkRecord placemarkRecord : generatedPlacemarks) {
            Placemark placemark = new Placemark();
            placemark.setName(placemarkRecord.name);
            placemark.setDescription(placemarkRecord.description);
            placemark.setStyleUrl(placemarkRecord.styleUrl);
            List<Geometry> geometryList = new ArrayList<>(0);
            if (placemarkRecord.type == 1) {
                Point point = new Point();
                point.setCoordinates(placemarkRecord.coordinates.get(0));
                geometryList.add(point);
                placemark.setGeometryList(geometryList);
            } else if (placemarkRecord.type == 2) {
                LineString lineString = new LineString();
                Coordinates coordinates = new Coordinates();
                coordinates.setList(placemarkRecord.coordinates);
                lineString.setCoordinates(coordinates);
                geometryList.add(lineString);
                placemark.setGeometryList(geometryList);
            }
            features.add((Feature) placemark);
        }
        rootDocument.setFeatureList(features);

        Serializer serializer = new Serializer();
        serializer.write(rootKmlObj, file);
    }

}
