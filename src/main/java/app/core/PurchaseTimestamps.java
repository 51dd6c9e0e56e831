/*
 * Mutable holder for five long time values of a purchase, each 0 until it is set.
 */
package app.core;

public final class PurchaseTimestamps {
    public long startTime;
    public long expiryTime;
    public long autoResumeTime;
    public long lastCheckTime;
    public long cacheTime;
}
