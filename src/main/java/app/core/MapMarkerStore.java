/*
 * Process-wide in-memory registry of markers and figures keyed by id, with orderedIds keeping the
 * first-insert order across both kinds. The save methods update memory and then persist through
 * PlanStore for a plan id. addFigure only updates memory, and removeById drops the item from both
 * memory and the database. Most methods lock the instance, but the put helpers, getTotalCount and
 * getFigures do not.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class MapMarkerStore {
    public static MapMarkerStore instance;
    public Map<Integer, MarkerRecord> markers;
    public Map<Integer, FigureRecord> figures;
    /**
     * Each id appears once; putting an existing id again keeps its original position.
     */
    public ArrayList<Integer> orderedIds;

    public MapMarkerStore() {
        this.markers = new LinkedHashMap<Integer, MarkerRecord>();
        this.figures = new LinkedHashMap<Integer, FigureRecord>();
        this.orderedIds = new ArrayList<Integer>();
    }

    /**
     * Creates the single instance on the first call, under the class lock.
     */
    public static MapMarkerStore getInstance() {
        synchronized (MapMarkerStore.class) {
            if (MapMarkerStore.instance == null) {
                MapMarkerStore.instance = new MapMarkerStore();
            }
        }
        return MapMarkerStore.instance;
    }

    /**
     * Records whose marker is null are not counted, even though they are stored.
     */
    public synchronized int countVisibleMarkers() {
        int count = 0;
        for (Map.Entry<Integer, MarkerRecord> entry : this.markers.entrySet()) {
            MarkerRecord markerRecord = entry.getValue();

            if (markerRecord.marker != null && markerRecord.marker.isVisible()) {
                count++;
            }
        }

        return count;
    }

    public synchronized MarkerRecord getMarkerById(int id) {
        return this.markers.get(id);
    }

    /**
     * An id present in both maps counts twice.
     */
    public int getTotalCount() {
        return this.markers.size() + this.figures.size();
    }

    /**
     * The marker wins when an id is in both maps; the result is null when the id is in neither.
     */
    public synchronized MapItem findById(int itemId) {
        MapItem item;
        if (this.markers.containsKey(itemId)) {
            item = this.markers.get(itemId);
        } else {
            item = this.figures.get(itemId);
        }
        return item;
    }

    public synchronized void saveMarker(Context context, long planId, MarkerRecord markerRecord) {
        this.putMarker(markerRecord);
        PlanStore.saveMarker(context, planId, markerRecord);
    }

    public synchronized void saveFigure(Context context, long planId, FigureRecord figureRecord) {
        this.putFigure(figureRecord);
        ContentValues contentValues0 = PlanStore.figureValues(planId, figureRecord);
        // The row id returned by saveRow is written back into the record, and removeById later
        // passes it to deleteRow.
        figureRecord.rowId = PlanStore.saveRow("Figure", figureRecord.rowId, context, contentValues0);
    }

    public synchronized void addFigure(FigureRecord figureRecord) {
        this.putFigure(figureRecord);
    }

    public final void putFigure(FigureRecord figureRecord) {
        this.figures.put(figureRecord.id, figureRecord);
        if (!this.orderedIds.contains(figureRecord.id)) {
            this.orderedIds.add(figureRecord.id);
        }
    }

    public final void putMarker(MarkerRecord markerRecord) {
        this.markers.put(markerRecord.id, markerRecord);
        int id = markerRecord.id;
        if (!this.orderedIds.contains(id)) {
            this.orderedIds.add(id);
        }
    }

    public synchronized void removeById(Context context, long planId, int id) {
        // Integer.valueOf selects remove(Object). For id 3, this removes the value 3, not the
        // element at position 3.
        this.orderedIds.remove(Integer.valueOf(id));

        if (this.markers.containsKey(id)) {
            PlanStore.deleteMarker(context, planId, this.markers.get(id));
            this.markers.remove(id);
        } else {
            // An id found in neither map leaves figure null, so reading rowId throws
            // NullPointerException after orderedIds has already been changed.
            FigureRecord figure = this.figures.get(id);
            this.figures.remove(id);
            PlanStore.deleteRow("Figure", figure.rowId, context);
        }
    }

    public synchronized int getMarkerCount() {
        return this.markers.size();
    }

    public synchronized Collection<MarkerRecord> getMarkers() {
        // Returns the map's live values view in insertion order, not a copy, so iterating it
        // without the lock can see later changes.
        return this.markers.values();
    }

    public Collection<FigureRecord> getFigures() {
        return this.figures.values();
    }
}
