/*
 * Plain mutable holder for an enabled flag and two long values; it has no behaviour.
 */
package app.core;

public class ExpiringValue {
    public boolean enabled;
    public long timeMillis;
    public long updatedAt;
}
