/*
 * Stateless Continuation2 implementation, shared through the INSTANCE field.
 */
package app.core;

public final class DefaultHolder implements Continuation2 {
    public static final DefaultHolder INSTANCE = new DefaultHolder();
}
