/*
 * Runs one upload attempt for an event. It first cleans the store inside the uploader's guarded
 * section and then checks connectivity. With a connection it uploads at once, and without one it
 * hands the retry to a guarded task. A guard failure reschedules with the count raised by one.
 * onComplete always runs.
 */
package app.core;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class RetryRunnable implements Runnable {
    public final EventUploader target;
    public final EventRecord request;
    public final int retryCount;
    public final Runnable onComplete;

    public RetryRunnable(EventUploader eventUploader, EventRecord eventRecord, int retryCount, Runnable runnable) {
        this.target = eventUploader;
        this.request = eventRecord;
        this.retryCount = retryCount;
        this.onComplete = runnable;
    }

    @Override
    public final void run() {
        EventUploader target = this.target;
        EventRecord request = this.request;
        int retryCount = this.retryCount;
        Runnable onComplete = this.onComplete;
        try {
            // Store cleanup comes before the upload decision, inside the guard.
            target.guard.runCriticalSection(target.eventStore::cleanUp);
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) target.context.getSystemService("connectivity"))
                    .getActiveNetworkInfo();
            // Null network info means no active network, which is treated the same as
            // disconnected.
            if (!(activeNetworkInfo != null && activeNetworkInfo.isConnected())) {
                // No connection: hand the retry to the guarded section
                target.guard.runCriticalSection(new ScheduleRetryTask(target, request, retryCount));
            } else {
                target.upload(request, retryCount);
            }
        } catch (CriticalSectionException exception) {
            // Example: a retryCount of 2 is rescheduled as 3.
            target.scheduler.schedule(request, retryCount + 1);
        } finally {
            // Sits in finally so the callback also runs when the attempt throws.
            onComplete.run();
        }
    }
}
