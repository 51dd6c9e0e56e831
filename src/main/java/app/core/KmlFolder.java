package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * A track: its name, description and segments.
 */
public class KmlFolder {
    public String name;
    public String description;
    public final List<KmlSegment> segments = new ArrayList<>();
}
