/*
 * A track-point Place; Builder.build() passes the builder itself to the Place constructor.
 */
package app.core;

/**
 * A track point.
 */
public class KmlPoint extends Place {

    public KmlPoint(Builder builder) {
        super(builder);
    }

    public static class Builder extends PlaceBuilder {
        @Override
        public KmlPoint build() {
            return new KmlPoint(this);
        }
    }
}
