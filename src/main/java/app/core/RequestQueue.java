/*
 * Entry point for queued work items. add registers an item, numbers it and routes it to either the
 * cache queue or the network queue, both of them priority queues ordered by the items themselves.
 * Results go through a MainThreadDelivery bound to the main looper.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class RequestQueue {
    public final ResultDelivery delivery;
    public final ResponseCache cache;
    public final Set<WorkItem<?>> currentRequests;
    public final NetworkClient network;
    public final NetworkWorker[] networkDispatchers;
    public final AtomicInteger sequenceGenerator;
    public CacheWorker workQueue;
    public final PriorityBlockingQueue<WorkItem<?>> cacheQueue = new PriorityBlockingQueue<>();
    public final PriorityBlockingQueue<WorkItem<?>> networkQueue = new PriorityBlockingQueue<>();
    public final List<RequestFinishedListener> finishedListeners = new ArrayList<>();

    public interface RequestFinishedListener<T> {
        void onRequestFinished(WorkItem<T> request);
    }

    public RequestQueue(ResponseCache cache, NetworkClient network) {
        MainThreadDelivery mainThreadDelivery = new MainThreadDelivery(new Handler(Looper.getMainLooper()));
        this.sequenceGenerator = new AtomicInteger();
        this.currentRequests = new HashSet<>();
        this.cache = cache;
        this.network = network;
        // Holds four network workers; only the empty array is created here.
        this.networkDispatchers = new NetworkWorker[4];
        this.delivery = mainThreadDelivery;
    }

    public <T> WorkItem<T> add(WorkItem<T> workItem) {
        workItem.setRequestQueue(this);
        // currentRequests is a plain HashSet, so access to it is locked on the set itself.
        synchronized (this.currentRequests) {
            this.currentRequests.add(workItem);
        }
        // Sequence numbers start at 1 and rise with each add, even across threads.
        workItem.setSequence(this.sequenceGenerator.incrementAndGet());
        workItem.addMarker("add-to-queue");
        // Items that skip caching go straight to the network queue; all others start in the cache
        // queue.
        if (!workItem.shouldCache()) {
            this.networkQueue.add(workItem);
            return workItem;
        }
        this.cacheQueue.add(workItem);
        return workItem;
    }
}
