/*
 * Runnable that, when run, hands one WorkItem to the queue's pendingItems through put, which may
 * throw InterruptedException.
 */
package app.core;

public class WorkQueuePutTask implements Runnable {
    public final WorkQueue queue;
    public final WorkItem item;

    public WorkQueuePutTask(WorkQueue queue2, WorkItem newValue2) {
        queue = queue2;
        item = newValue2;

    }

    @Override
    public void run() {
        try {
            queue.pendingItems.put(item);
        } catch (InterruptedException e) {
            // Catching InterruptedException clears the thread's interrupt status, so it is set
            // again for code further up; the item is then not added.
            Thread.currentThread().interrupt();
        }
    }
}
