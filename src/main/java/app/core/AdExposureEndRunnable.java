/*
 * Ends one exposure of an ad unit, on the tracker's worker thread, and logs durations when
 * exposures finish. The tracker keeps a per-unit count of open exposures, a per-unit start time
 * and one overall start time. Each run lowers the unit's count by one. At zero, the unit's
 * duration is logged. When no unit is left exposed, the overall ad exposure duration is logged and
 * its start time is reset.
 */
package app.core;

public final class AdExposureEndRunnable implements Runnable {
    public final AdExposureTracker tracker;
    public final String adUnitId;
    public final long timestamp;

    public AdExposureEndRunnable(AdExposureTracker tracker, String adUnitId, long timestamp) {
        this.tracker = tracker;
        this.adUnitId = adUnitId;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        AdExposureTracker tracker = this.tracker;
        String adUnitId = this.adUnitId;
        long timestamp = this.timestamp;
        // Both exposure maps and the overall start time are touched below, so this check keeps all
        // access on the worker thread.
        tracker.checkOnWorkerThread();
        ParcelReader.checkNotEmpty(adUnitId);
        // A null count means no exposure is open for this id, for example when the end arrives
        // twice for one start; that case only logs an error.
        Integer count = tracker.adUnitExposureCounts.get(adUnitId);
        if (count != null) {
            // The screen is read once so that the unit log and the overall log share the same
            // value.
            ScreenInfo screen = tracker.getScreenTracker().currentScreen(false);
            // Example: a count of 2 becomes 1 and is stored back, so the unit stays exposed; a
            // count of 1 becomes 0 and ends the unit's exposure.
            int remaining = count.intValue() - 1;
            if (remaining == 0) {
                tracker.adUnitExposureCounts.remove(adUnitId);
                Long startTime = tracker.adUnitExposureTimes.get(adUnitId);
                if (startTime == null) {
                    tracker.getLogger().error.log("First ad unit exposure time was never set");
                } else {
                    // Example: a start of 1000 and a timestamp of 4500 give a logged duration of
                    // 3500.
                    long duration = timestamp - startTime;
                    tracker.adUnitExposureTimes.remove(adUnitId);
                    tracker.logAdUnitExposure(adUnitId, duration, screen);
                }
                // The overall exposure runs only while at least one unit is open, so it ends when
                // the last unit is removed.
                if (tracker.adUnitExposureCounts.isEmpty()) {
                    long adExposureStart = tracker.adExposureStartTime;
                    // Zero serves as the "not set" marker. Resetting to zero after logging lets
                    // the next first exposure record a fresh start.
                    if (adExposureStart == 0L) {
                        tracker.getLogger().error.log("First ad exposure time was never set");
                    } else {
                        tracker.logAdExposure(timestamp - adExposureStart, screen);
                        tracker.adExposureStartTime = 0L;
                    }
                }
            } else {
                tracker.adUnitExposureCounts.put(adUnitId, remaining);
            }
        } else {
            tracker.getLogger().error.logWithValue("Call to endAdUnitExposure for unknown ad unit id", adUnitId);
        }
    }
}
