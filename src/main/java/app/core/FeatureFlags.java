/*
 * Declares three boolean questions for a flag: allowed, enabled and cacheable.
 */
package app.core;

public interface FeatureFlags {
    boolean isAllowed();
    boolean isEnabled();
    boolean isCacheable();
}
