package app.core;

import java.util.List;

/**
 * A GPX track segment (trkseg): its points in order.
 */
public class GpxSegment {
    public List<GpxPoint> points;
}
