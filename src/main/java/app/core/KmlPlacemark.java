/*
 * A waypoint kind of Place; its nested Builder's build() hands the builder itself to Place's
 * constructor.
 */
package app.core;

/**
 * A waypoint.
 */
public class KmlPlacemark extends Place {

    public KmlPlacemark(Builder builder) {
        super(builder);
    }

    public static class Builder extends PlaceBuilder {
        @Override
        public KmlPlacemark build() {
            return new KmlPlacemark(this);
        }
    }
}
