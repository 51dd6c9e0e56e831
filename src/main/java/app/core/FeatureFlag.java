/*
 * Reports a flag's state through two argument-free boolean queries.
 */
package app.core;

public interface FeatureFlag {
    boolean isEnabled();

    boolean isDefault();
}
