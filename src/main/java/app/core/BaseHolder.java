package app.core;

/**
 * An undo entry: the position a marker had before it was dragged. VariantHolder carries a whole
 * deleted marker instead.
 */
public class BaseHolder {
    public int markerId;
    public double latitude;
    public double longitude;

    public BaseHolder() {
    }

    public BaseHolder(int markerId, double latitude, double longitude) {
        this.markerId = markerId;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
