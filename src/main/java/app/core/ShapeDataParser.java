/*
 * Parses a JSON shape object into ShapeData made of cubic segments. The keys are c for the closed
 * flag and v, i and o for the vertices, in tangents and out tangents. Points are read through
 * JsonUtils.jsonToPoints with the given scale, and the object may be wrapped in an array.
 */
package app.core;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShapeDataParser implements ValueParser {
    public static final ShapeDataParser INSTANCE = new ShapeDataParser();
    /**
     * The position of each name here is the switch case it selects, from 0 to 3.
     */
    public static final JsonReader.Options NAMES = JsonReader.Options.of("c", "v", "i", "o");

    @Override
    public Object parse(JsonReader reader, float scale) throws JsonReadException {
        boolean closed = false;
        // An optional wrapper array is accepted around the object and closed again after it.
        if (reader.peek() == JsonReader.Token.BEGIN_ARRAY) {
            reader.beginArray();
        }
        reader.beginObject();
        List vertices = null;
        List inTangents = null;
        List<PointF> outTangents = null;
        while (reader.hasNext()) {
            switch (reader.selectName(NAMES)) {
                case 0:
                    closed = reader.nextBoolean();
                    break;
                case 1:
                    vertices = JsonUtils.jsonToPoints(reader, scale);
                    break;
                case 2:
                    inTangents = JsonUtils.jsonToPoints(reader, scale);
                    break;
                case 3:
                    outTangents = JsonUtils.jsonToPoints(reader, scale);
                    break;
                default:
                    // Unknown keys are skipped along with their values.
                    reader.skipName();
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        if (reader.peek() == JsonReader.Token.END_ARRAY) {
            reader.endArray();
        }
        // v, i and o are required, while c is optional and defaults to false.
        if (vertices == null || inTangents == null || outTangents == null) {
            throw new IllegalArgumentException("Shape data was missing information.");
        }
        // Empty vertices give a shape at the origin with no curves.
        if (vertices.isEmpty()) {
            return new ShapeData(new PointF(), false, Collections.emptyList());
        }
        PointF pointF;
        PointF previousVertex;
        PointF previousOutTangent;
        PointF inTangent;
        int vertexCount = vertices.size();
        PointF initialPoint = (PointF) vertices.get(0);
        List<CubicCurveData> curves = new ArrayList(vertexCount);
        // Each segment runs from vertex i-1 to vertex i, and the tangents are offsets. With
        // vertices (0,0) and (10,0), out[0] = (3,0) and in[1] = (-3,0), the control points are
        // (3,0) and (7,0) and the segment ends at (10,0). The tangent lists must be at least as
        // long as the vertex list.
        for (int i = 1; i < vertexCount; i++) {
            pointF = (PointF) vertices.get(i);
            previousVertex = (PointF) vertices.get(i - 1);
            PointF pointF2 = (PointF) outTangents.get(i - 1);
            PointF pointF3 = (PointF) inTangents.get(i);
            curves.add(new CubicCurveData(MiscUtils.addPoints(previousVertex, pointF2), MiscUtils.addPoints(pointF, pointF3), pointF));
        }
        // Closing adds one more segment, from the last vertex back to the first.
        if (closed) {
            pointF = (PointF) vertices.get(0);
            previousVertex = (PointF) vertices.get(vertexCount - 1);
            previousOutTangent = (PointF) outTangents.get(vertexCount - 1);
            inTangent = (PointF) inTangents.get(0);
            curves.add(new CubicCurveData(MiscUtils.addPoints(previousVertex, previousOutTangent), MiscUtils.addPoints(pointF, inTangent), pointF));
        }
        // n vertices give n-1 curves for an open shape and n for a closed one.
        return new ShapeData(initialPoint, closed, curves);
    }
}
