/*
 * Immutable list of points copied from a Builder, so later changes to the builder's items do not
 * reach the segment.
 */
package app.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KmlSegment {
    public final List<KmlPoint> points;

    public KmlSegment(Builder builder) {
        this.points = Collections.unmodifiableList(new ArrayList(builder.items));
    }

    public static class Builder {
        public List<KmlPoint> items;
    }
}
