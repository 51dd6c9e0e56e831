/*
 * Describes one query, either a latitude and longitude pair or an address string; queryType says
 * which input is set. The address constructor leaves both coordinates at 0.0.
 */
package app.core;

public class LocationQuery {
    public enum QueryType {
        LATLON,
        ADDRESS
    }
    public double latitude; /* lat */
    public double longitude; /* long */
    public String address; /* address */
    public QueryType queryType; /* queryType */
    public LocationQuery(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = null;
        this.queryType = QueryType.LATLON;
    }

    public LocationQuery(String address) {
        this.address = address;
        this.queryType = QueryType.ADDRESS;
    }

}
