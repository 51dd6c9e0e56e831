/*
 * Single-method callback that reports an enabled state through isEnabled.
 */
package app.core;

public interface BooleanProvider2 {
    boolean isEnabled();
}
