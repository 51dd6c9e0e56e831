/*
 * Holds a geocoding reply: an error code and a list of features, each with a geometry and a set of
 * address properties. The nested classes are inner, non-static classes, so each instance belongs
 * to an enclosing GeocodeResponse instance. GeocodeFeature defines equality and hashing over
 * confidence, geometry type and six address fields. Features can therefore be compared, or kept in
 * hash-based collections, by address rather than by identity.
 */
package app.core;

import java.util.ArrayList;
import java.util.Objects;

public class GeocodeResponse {

    /**
     * Starts at -1; nothing in this class changes it.
     */
    public int err = -1;
    public ArrayList<GeocodeFeature> features;

    public class GeocodeFeature {
        public String type;
        public GeocodeGeometry geometry;
        public GeocodeProperties properties;

        /**
         * Name, label, coordinates, source and the other properties are ignored, so two features
         * at different coordinates with the same address fields and confidence compare equal. Both
         * sides need non-null properties and geometry, or a NullPointerException is thrown.
         */
        @Override
        public boolean equals(final Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            final GeocodeFeature other = (GeocodeFeature) obj;
            // Compared with !=, so -0.0 equals 0.0, and a NaN confidence makes a feature unequal
            // to any other instance.
            if (this.properties.confidence != other.properties.confidence) {
                return false;
            }
            if (!Objects.equals(this.geometry.type, other.geometry.type)) {
                return false;
            }
            if (!Objects.equals(this.properties.housenumber, other.properties.housenumber)) {
                return false;
            }
            if (!Objects.equals(this.properties.locality, other.properties.locality)) {
                return false;
            }
            if (!Objects.equals(this.properties.street, other.properties.street)) {
                return false;
            }
            if (!Objects.equals(this.properties.country_gid, other.properties.country_gid)) {
                return false;
            }
            if (!Objects.equals(this.properties.county_gid, other.properties.county_gid)) {
                return false;
            }
            if (!Objects.equals(this.properties.localadmin_gid, other.properties.localadmin_gid)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Combines the same fields that equals compares; adding 0.0 maps -0.0 to 0.0.
            // properties and geometry must be non-null.
            final int result = Objects.hash(this.properties.confidence + 0.0, this.geometry.type,
                    this.properties.housenumber, this.properties.locality, this.properties.street,
                    this.properties.country_gid, this.properties.county_gid, this.properties.localadmin_gid);
            return result;
        }

        /**
         * Reads coordinates[0] and coordinates[1], so geometry.coordinates must hold at least two
         * values; null strings print as null.
         */
        @Override
        public String toString() {
            String str;
            str = getClass().getSimpleName() + "@ ";
            str += "n=" + properties.name + ",";
            str += "l=" + properties.label + ",";
            str += "c=" + properties.confidence + ",";
            str += "src=" + properties.source + ", ";
            str += properties.match_type + ",";
            str += "acc:" + properties.accuracy + ",";
            str += "g=" + geometry.type + ",";
            str += geometry.coordinates[0] + "," + geometry.coordinates[1] + ",";
            str += "a=" + properties.street + ",";
            str += properties.housenumber + ",";
            str += properties.locality + ",";
            str += properties.postalcode + ",";
            str += properties.county + ",";
            str += properties.region;
            return str;
        }
    }

    /**
     * Address fields of one feature; for country, county and localadmin it is the _gid fields, not
     * the readable names, that take part in feature equality.
     */
    public class GeocodeProperties {
        public double confidence;
        public String housenumber;
        public String street;
        public String country;
        public String country_gid;
        public String region;
        public String region_gid;
        public String county;
        public String county_gid;
        public String localadmin;
        public String localadmin_gid;
        public String locality;
        public String postalcode;
        public String name;
        public String label;
        public String source;
        public String match_type;
        public String accuracy;
    }

    public class GeocodeGeometry {
        public String type;
        public double[] coordinates;
    }

}
