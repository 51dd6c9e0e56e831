/*
 * Single-method callback that reports through isReady whether something is ready.
 */
package app.core;

public interface BooleanCheck {
    boolean isReady();
}
