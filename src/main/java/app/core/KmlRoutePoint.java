/*
 * A route-point Place built through its nested Builder, which hands itself to Place's constructor.
 */
package app.core;

/**
 * A route point.
 */
public class KmlRoutePoint extends Place {

    public KmlRoutePoint(Builder builder) {
        super(builder);
    }

    public static class Builder extends PlaceBuilder {
        @Override
        public KmlRoutePoint build() {
            return new KmlRoutePoint(this);
        }
    }
}
