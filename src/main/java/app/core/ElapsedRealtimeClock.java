/*
 * Clock that reads milliseconds since boot, counting deep sleep and ignoring wall-clock changes.
 */
package app.core;

import android.os.SystemClock;

public class ElapsedRealtimeClock implements Clock {
    @Override
    public long now() {
        return SystemClock.elapsedRealtime();
    }
}
