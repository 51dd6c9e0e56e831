package app.core;

import java.util.List;

/**
 * A GPX track (trk): its name, desc and segments.
 */
public class GpxTrack {
    public String name;
    public String desc;
    public List<GpxSegment> segments;
}
