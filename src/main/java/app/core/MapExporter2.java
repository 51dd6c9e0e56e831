/*
 * Builds an export Map in three passes (groups, then markers, then figures) from
 * MarkerGroupRegistry and MapMarkerStore, and serialises it with Simple XML's Persister to the
 * given path. A group's count indexes HUE_VALUES to give its gid, so a marker's gid equals the gid
 * of its group.
 */
package app.core;

import com.garraren.maps.batchgeocode.export.Map;
import com.garraren.maps.batchgeocode.export.Point;
import com.garraren.maps.batchgeocode.export.XFigure;
import com.garraren.maps.batchgeocode.export.XGroup;

import org.simpleframework.xml.core.Persister;

import java.io.File;

/**
 * Writes the current map (its groups, markers and figures) as a shared map file (*.garraren), the
 * file ShowMapActivity.importMap reads back. Groups and markers carry the hue of their group.
 */
public class MapExporter2 {

    /**
     * Nothing is caught: any failure while reading the stores or writing the file reaches the
     * caller.
     */
    public void export(String title, String fileName) throws Exception {
        MarkerGroupRegistry registry = MarkerGroupRegistry.INSTANCE;
        Map map = new Map();
        map.title = title;
        for (ItemState group : registry.getGroups()) {
            XGroup xGroup = new XGroup();
            xGroup.gid = MarkerGroupRegistry.HUE_VALUES[group.count];
            xGroup.name = group.name;
            map.list_group.add(xGroup);
        }
        MapMarkerStore store = MapMarkerStore.getInstance();
        for (MarkerRecord marker : store.getMarkers()) {
            Point point = new Point();
            point.poiId = marker.id;
            ItemState group = registry.groups.get(marker.groupId);
            // A marker whose groupId has no registered group gets the hue at index 0.
            point.gid = MarkerGroupRegistry.HUE_VALUES[group == null ? 0 : group.count];
            point.lat = marker.latitude;
            point.lon = marker.longitude;
            point.title = marker.title;
            point.desc = marker.description;
            point.short_info = marker.shortInfo;
            map.list.add(point);
        }
        for (FigureRecord figure : store.getFigures()) {
            XFigure xFigure = new XFigure();
            xFigure.poiId = figure.id;
            xFigure.col = figure.color;
            xFigure.title = figure.title;
            xFigure.desc = figure.description;
            xFigure.short_info = figure.shortInfo;
            // Figures are written with their outline points from getLatLons and their colour, but
            // no group hue.
            xFigure.pos = figure.getLatLons();
            map.list_figure.add(xFigure);
        }
        new Persister().write(map, new File(fileName));
    }
}
