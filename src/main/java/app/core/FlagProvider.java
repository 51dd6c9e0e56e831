/*
 * Declares a single check, isReady, for implementers to report whether they are ready.
 */
package app.core;

public interface FlagProvider {
    boolean isReady();
}
