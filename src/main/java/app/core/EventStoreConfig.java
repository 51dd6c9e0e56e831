/*
 * Immutable holder of five event store limits: total storage size, load batch size, critical
 * section timeout, clean-up age and blob size per row. The getters return the constructor values.
 * equals compares against any RouteProvider through its getters, and hashCode folds all five
 * fields so that it agrees with equals.
 */
package app.core;

public final class EventStoreConfig extends RouteProvider {
    public final long maxStorageSizeInBytes;
    public final int loadBatchSize;
    public final int criticalSectionEnterTimeoutMs;
    public final long eventCleanUpAge;
    public final int maxBlobByteSizePerRow;

    public EventStoreConfig(long maxStorageSizeInBytes, int loadBatchSize, int criticalSectionEnterTimeoutMs,
                            long eventCleanUpAge, int maxBlobByteSizePerRow, EventStoreConfigBuilder builder) {
        this.maxStorageSizeInBytes = maxStorageSizeInBytes;
        this.loadBatchSize = loadBatchSize;
        this.criticalSectionEnterTimeoutMs = criticalSectionEnterTimeoutMs;
        this.eventCleanUpAge = eventCleanUpAge;
        this.maxBlobByteSizePerRow = maxBlobByteSizePerRow;
    }

    @Override
    public int getCriticalSectionEnterTimeoutMs() {
        return criticalSectionEnterTimeoutMs;
    }

    @Override
    public long getEventCleanUpAge() {
        return eventCleanUpAge;
    }

    @Override
    public int getLoadBatchSize() {
        return loadBatchSize;
    }

    @Override
    public int getMaxBlobByteSizePerRow() {
        return maxBlobByteSizePerRow;
    }

    @Override
    public long getMaxStorageSizeInBytes() {
        return maxStorageSizeInBytes;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof RouteProvider) {
            RouteProvider that = (RouteProvider) o;
            // The comparison goes through the other object's getters, so a different RouteProvider
            // implementation with the same five values counts as equal.
            return maxStorageSizeInBytes == that.getMaxStorageSizeInBytes()
                    && loadBatchSize == that.getLoadBatchSize()
                    && criticalSectionEnterTimeoutMs == that.getCriticalSectionEnterTimeoutMs()
                    && eventCleanUpAge == that.getEventCleanUpAge()
                    && maxBlobByteSizePerRow == that.getMaxBlobByteSizePerRow();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each long is folded to 32 bits by XOR of its high and low halves. The fields are then
        // combined in declaration order by multiplying by 1000003 and XORing in the next value.
        long size = this.maxStorageSizeInBytes;
        int h = ((((int) (size ^ size >>> 32) ^ 0xf4243) * 1000003 ^ loadBatchSize) * 1000003
                ^ criticalSectionEnterTimeoutMs) * 1000003;
        long age = this.eventCleanUpAge;
        // For example, an eventCleanUpAge of 0x100000002 folds to 1 ^ 2 = 3 before it is XORed in.
        // maxBlobByteSizePerRow is XORed in last, without a further multiply.
        return maxBlobByteSizePerRow ^ (h ^ (int) (age >>> 32 ^ age)) * 1000003;
    }

    @Override
    public String toString() {
        return "EventStoreConfig{maxStorageSizeInBytes=" + maxStorageSizeInBytes + ", loadBatchSize=" + loadBatchSize
                + ", criticalSectionEnterTimeoutMs=" + criticalSectionEnterTimeoutMs + ", eventCleanUpAge="
                + eventCleanUpAge + ", maxBlobByteSizePerRow=" + maxBlobByteSizePerRow + "}";
    }
}
