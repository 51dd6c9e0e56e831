package common;

/**
 * One address read by the multi-address scanner. geocodeStatus: -1 not geocoded yet, 0 not
 * found, 1 found (latitude/longitude set).
 */
public class Stop {
    public String address;
    public String note;
    public int geocodeStatus = -1;
    public double latitude;
    public double longitude;

    public Stop() {
    }

    public Stop(String address) {
        this.address = address;
    }
}
