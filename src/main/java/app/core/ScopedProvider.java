/*
 * Wraps a Provider2 so that its get result is created once and then cached. The double-checked
 * lock makes concurrent first calls share one instance.
 */
package app.core;

public final class ScopedProvider implements Provider2 {
    public static final Object UNINITIALIZED = new Object();
    public volatile Object instance = UNINITIALIZED;
    public volatile Provider2 provider;

    public ScopedProvider(Provider2 createImpl) {
        this.provider = createImpl;
    }

    /**
     * If provider.get re-enters this get on the same thread, the lock is reentrant and the inner
     * call stores its result first. The outer result must then be that same object, or this
     * throws.
     */
    public static Object checkRecursion(Object existing, Object newlyInitialized) {
        if (existing != UNINITIALIZED && existing != newlyInitialized) {
            throw new IllegalStateException("Scoped provider was invoked recursively returning "
                + "different results: " + existing + " & " + newlyInitialized + ". This is "
                + "likely due to a circular dependency.");
        }
        return newlyInitialized;
    }

    // double-checked lazy creation; the wrapped provider is released once used
    @Override
    public Object get() {
        Object result = instance;
        if (result == UNINITIALIZED) {
            synchronized (this) {
                result = instance;
                if (result == UNINITIALIZED) {
                    result = provider.get();
                    instance = checkRecursion(instance, result);
                    provider = null;
                }
            }
        }
        return result;
    }
}
