package app.core;

import org.joda.time.DateTime;

/**
 * An immutable snapshot of a builder's values. Latitude and longitude are boxed and may be null.
 */
public abstract class Place {

    /**
     * The latitude and longitude of the place
     */
    public final Double latitude;
    public final Double longitude;

    /**
     * The name and description of the place
     */
    public final String name;
    public final String description;

    /**
     * Creates a new instance of A place with the given name, description, latitude, longitude
     * @param builder the builder to use to get the properties
     */
    public Place(PlaceBuilder builder) {
        // Values are copied at construction, so later builder changes do not affect this place.
        // Altitude and time are not copied.
        this.latitude = builder.latitude;
        this.longitude = builder.longitude;
        this.name = builder.name;
        this.description = builder.description;
    }

    /**
     * Subclasses build their own Place type; its fields are public and mutable until build.
     */
    public static abstract class PlaceBuilder {
        public String name;
        public String description;
        public Double latitude;
        public Double longitude;
        public Double altitude;
        public DateTime time;

        /**
         * Builds a {@code Place} with the values associated with this
         * {@code PlaceBuilder}
         * @return A new instance of a {@code Place} with the values associated with this
         * {@code PlaceBuilder}
         */
        public abstract Place build();
    }
}
