/*
 * Counts one sighting of an ad id in its AdTracker; a new id starts at 1 and stores its timestamp
 * in lastSeen.
 */
package app.core;

public final class AdVisibilityTask implements Runnable {
    public final String adId;
    public final AdTracker owner;
    public final long timestamp;

    public AdVisibilityTask(AdTracker adTracker, String str, long j) {
        this.owner = adTracker;
        this.adId = str;
        this.timestamp = j;
    }

    @Override
    public final void run() {
        AdTracker adTracker = this.owner;
        String str = this.adId;
        long j = this.timestamp;

        adTracker.checkThread();
        ParcelReader.checkNotEmpty(str);


        // An empty map marks the first sighting while no ad is counted, so this time starts the
        // window.
        if (adTracker.visibleCounts.isEmpty()) {
            adTracker.firstVisibleTime = j;
        }
        Integer count = adTracker.visibleCounts.get(str);
        if (count != null) {
            adTracker.visibleCounts.put(str, count + 1);
            return;
        }
        // At 100 distinct ids a new id is logged and dropped, but repeats of already tracked ids
        // still count.
        if (adTracker.visibleCounts.size() >= 100) {
            adTracker.getLogger().warn.log("Too many ads visible");
            return;
        }
        adTracker.visibleCounts.put(str, 1);
        adTracker.lastSeen.put(str, j);
    }
}
