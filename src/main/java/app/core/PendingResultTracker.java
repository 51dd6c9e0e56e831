/*
 * Tracks pending results and task sources in synchronized weak-key maps, and cancelAll fails them
 * with one status. Results are failed unless already ready, and tasks get an ApiException wrapping
 * the status.
 */
package app.core;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class PendingResultTracker {
    /**
     * Weak keys let entries vanish once their result is no longer referenced; the value says
     * whether a non-forced cancelAll fails the entry.
     */
    public final Map<BasePendingResult<?>, Boolean> pendingResults = Collections.synchronizedMap(new WeakHashMap());
    public final Map<TaskCompletionSource<?>, Boolean> pendingTasks = Collections.synchronizedMap(new WeakHashMap());

    public final void cancelAll(boolean force, Status status) {
        Map results;
        Map tasks;
        // Each map is copied under its own lock, as iterating a synchronizedMap needs it; failing
        // runs on the copies outside the locks, so code run by a failure can change the maps.
        synchronized (this.pendingResults) {
            results = new HashMap(this.pendingResults);
        }
        synchronized (this.pendingTasks) {
            tasks = new HashMap(this.pendingTasks);
        }
        // With force false, only entries stored with true are failed.
        for (Map.Entry entry : (Set<Map.Entry>) results.entrySet()) {
            if (force || ((Boolean) entry.getValue()).booleanValue()) {
                ((BasePendingResult) entry.getKey()).forceFailureUnlessReady(status);
            }
        }
        // trySetException does nothing for a task that is already complete.
        for (Map.Entry entry2 : (Set<Map.Entry>) tasks.entrySet()) {
            if (force || ((Boolean) entry2.getValue()).booleanValue()) {
                ((TaskCompletionSource) entry2.getKey()).trySetException(new com.google.android.gms.common.api.ApiException(status));
            }
        }
    }
}
