/*
 * Contract for three boolean checks: enabled, session active and logging enabled.
 */
package app.core;

public interface FeatureFlags2 {
    boolean isEnabled();

    boolean isSessionActive();

    boolean isLoggingEnabled();
}
