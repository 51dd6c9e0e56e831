/*
 * Maps a marker index to a color and offers a lazily created shared instance. getColor gives
 * indexes 0 to 9 fully saturated, full-brightness colors at the listed hues, so index 2 uses hue
 * 240, which is blue.
 */
package app.core;

import android.graphics.Color;
import android.util.SparseArray;

public class MarkerColorPalette {
    public static final float[] HUE_STEPS = {0.0F, 30.0F, 240.0F, 180.0F, 120.0F, 300.0F, 60.0F, 210.0F, 330.0F, 270.0F};

    public static MarkerColorPalette instance;
    public SparseArray<MarkerHue> markerCache;
    public boolean initialized;

    public MarkerColorPalette(){
        this.markerCache = new SparseArray(100);
        this.initialized = false;
    }

    public static int getColor(int index) {
        if (HUE_STEPS.length > index) {
            float[] c = new float[] { 0.0F, 1.0F, 1.0F };
            c[0] = HUE_STEPS[index];
            return Color.HSVToColor(c);
        } else {
            // Indexes 10 and above get opaque dark grey. A negative index passes the length check
            // and throws ArrayIndexOutOfBoundsException.
            return 0xFF444444;
        }
    }

    public static MarkerColorPalette getInstance() {
        // Locking on the class stops two first callers from each creating their own instance.
        synchronized(MarkerColorPalette.class) {
            if (instance == null) {
                instance = new MarkerColorPalette();
            }
        }
        return instance;
    }


}
