/*
 * Operations used on map-typed fields without knowing their class: viewing, sizing, merging,
 * creating and freezing maps.
 */
package app.core;

import java.util.Map;

public interface MapSchema {
    Map<?, ?> forMapData(Object map);

    MapEntryMetadata<?, ?> forMapMetadata(Object map);

    int getSerializedSizeAsMap(int fieldNumber, Object map, Object metadata);

    boolean isImmutable(Object map);

    Object mergeMap(Object target, Object source);

    Object newMapField(Object metadata);

    Object toImmutableMap(Object map);

    Map<?, ?> toMapView(Object map);
}
