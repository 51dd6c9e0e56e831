/*
 * Worker thread for a Scheduler that drains a shared task queue and ends once the queue stays
 * empty. It takes a permit from owner.semaphore before running anything, and quit hands the permit
 * back while clearing whichever scheduler field, worker or network, points at this thread.
 */
package app.core;

import java.util.Objects;
import java.util.concurrent.BlockingQueue;

public final class SchedulerThread extends Thread {
    public boolean terminated;
    public final Object lock;
    public final BlockingQueue<Task<?>> taskQueue;
    public final Scheduler owner;

    public SchedulerThread(Scheduler scheduler, String str, BlockingQueue blockingQueue) {
        super();
        this.terminated = false;
        this.owner = scheduler;
        Objects.requireNonNull(blockingQueue, "null reference");
        this.lock = new Object();
        this.taskQueue = blockingQueue;
        setName(str);
    }

    public final void onInterrupted(InterruptedException interruptedException) {
        owner.getLogger().warn.log(String.valueOf(getName()).concat(" was interrupted"), interruptedException);
    }

    /**
     * Guarded by owner.lock and the terminated flag, so repeated calls release the permit and
     * clear the reference only once.
     */
    public final void quit() {
        synchronized (owner.lock) {
            if (!this.terminated) {
                owner.semaphore.release();
                owner.lock.notifyAll();
                Scheduler scheduler = this.owner;
                if (this == scheduler.worker) {
                    scheduler.worker = null;
                } else if (this == scheduler.network) {
                    scheduler.network = null;
                } else {
                    scheduler.getLogger().error.log("Current scheduler thread is neither worker nor network");
                }
                this.terminated = true;
            }
        }
    }

    @Override
    public final void run() {
        boolean z = false;
        // Interrupts during the acquire are logged and the wait is retried, so tasks never run
        // without a permit.
        while (!z) {
            try {
                owner.semaphore.acquire();
                z = true;
            } catch (InterruptedException e) {
                onInterrupted(e);
            }
        }
        try {
            // The starting priority is kept so a high-priority task can restore it after a
            // low-priority task set it to 10.
            int threadPriority = android.os.Process.getThreadPriority(android.os.Process.myTid());
            while (true) {
                Task<?> taskPoll = this.taskQueue.poll();
                if (taskPoll == null) {
                    synchronized (lock) {
                        // Re-checks under lock so a task queued since the poll is run rather than
                        // waited on; otherwise waits up to 30 seconds or until notified.
                        if (this.taskQueue.peek() == null) {
                            Objects.requireNonNull(owner);
                            try {
                                lock.wait(30000L);
                            } catch (InterruptedException e2) {
                                onInterrupted(e2);
                            }
                        }
                    }
                    synchronized (owner.lock) {
                        // The last emptiness check runs under owner.lock, the lock quit takes, so
                        // the check and clearing the scheduler's reference happen together; the
                        // finally block calls quit in any case.
                        if (this.taskQueue.peek() == null) {
                            if (owner.app.config.isInitialized(FlagRegistry.quitIdleThreads)) {
                                quit();
                            }
                            return;
                        }
                    }
                } else {
                    android.os.Process.setThreadPriority(taskPoll.highPriority ? threadPriority : 10);
                    taskPoll.run();
                }
            }
        } finally {
            quit();
        }
    }
}
