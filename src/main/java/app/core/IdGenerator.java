/*
 * Singleton counter issuing ids from 1 upward; after setCounter(n), the next id is n plus one.
 */
package app.core;

import java.util.concurrent.atomic.AtomicInteger;

public enum IdGenerator {
    INSTANCE;

    public AtomicInteger counter = new AtomicInteger(0);

    public synchronized int nextId() {
        return counter.incrementAndGet();
    }

    public synchronized void setCounter(int value) {
        counter.set(value);
    }
}
