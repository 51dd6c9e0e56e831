/*
 * Exposes two boolean states, enabled and active, for implementers to report.
 */
package app.core;

public interface StateFlags {
    boolean isEnabled();

    boolean isActive();
}
