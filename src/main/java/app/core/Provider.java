/*
 * Abstract base whose subclasses report a SourceInfo and one of two provider types.
 */
package app.core;

public abstract class Provider {

    public enum ProviderType {
        UNKNOWN,
        ANDROID_FIREBASE;

        ProviderType() {
        }
    }

    public abstract SourceInfo getSource();

    public abstract ProviderType getType();
}
